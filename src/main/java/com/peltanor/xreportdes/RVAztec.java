/*
 * Aztec barcode settings kept as strings in the inherited barcode.bcProperties, keyed by
 * upper-cased names such as ENCODING and ECLEVEL. The constructor seeds encoding, error correction
 * level, configuration, configuration type and margin. Each int setter stores its value as a
 * decimal string, and each int getter parses it back, falling back to a fixed default when the key
 * is missing or is not a number. Encoding is exchanged as an index into encodingNames.
 */
package com.peltanor.xreportdes;

public class RVAztec extends RVBarcoding {

    /**
     * Order matters: setPropEncoding and getPropEncoding work with positions in this array, so 0
     * is NORMAL and 1 is BINARY.
     */
    private String[] encodingNames = {
        "NORMAL",
        "BINARY"};

    public RVAztec()
    {
        this.setBarcodeType("Aztec");

        this.barcode.bcProperties.setProperty("encoding".toUpperCase(),encodingNames[0]);
        this.barcode.bcProperties.setProperty("ecLevel".toUpperCase(),"23");
        this.barcode.bcProperties.setProperty("configuration".toUpperCase(),"-1");
        this.barcode.bcProperties.setProperty("configurationType".toUpperCase(),"0");
        this.barcode.bcProperties.setProperty("margin".toUpperCase(),"0");
    }



   public boolean getPropBinary_base64() {
       return binaryBase64;
   }

   public void setPropBinary_base64(boolean binaryBase64) {
       this.binaryBase64 = binaryBase64;
   }   

   
    public int getPropModule_size() {
        try 
        {
            // The constructor seeds no module size, so a new object reports 3; a stored "abc" also
            // yields 3 through the NumberFormatException.
            return  Integer.parseInt(this.barcode.bcProperties.getProperty("moduleSize".toUpperCase(),"3"));
        }
        catch (Exception ex)        
        {
            return 3;
        }
 
    }
    public void setPropModule_size(int v) {
        this.barcode.bcProperties.setProperty("moduleSize".toUpperCase(),""+v);
    }

    public void setPropMargin(int v)
    {
        this.barcode.bcProperties.setProperty("margin".toUpperCase(),""+v);
    }

    public int getPropMargin()
   {

    try 
    {
        return  Integer.parseInt(this.barcode.bcProperties.getProperty("margin".toUpperCase(),"0"));
    }
    catch (Exception ex)
    {
        return 0;
    }

   }

    public String[] getListEncoding()
    {
        return encodingNames;
    }
    public void setPropEncoding(int i) {
        // An index outside 0..1 throws ArrayIndexOutOfBoundsException before anything is stored.
        this.barcode.bcProperties.setProperty("encoding".toUpperCase(),encodingNames[i]);
    }
    public int getPropEncoding()
    {
         // Names match case-insensitively, so a stored "binary" returns 1; an unknown name returns
         // -1.
         String es = this.barcode.bcProperties.getProperty("encoding".toUpperCase(), encodingNames[0]);
            for (int i = 0; i < encodingNames.length; i++) {
                if (encodingNames[i].equalsIgnoreCase(es))
                    return   i;
            }
            return -1;
    }

    public int getPropEC_level() {

    try 
    {
       return  Integer.parseInt(this.barcode.bcProperties.getProperty("ecLevel".toUpperCase(),"23"));
    }
    catch (Exception ex)
    {
        return 23;
    }

   }

   public void setPropEC_level(int ecl) {
       this.barcode.bcProperties.setProperty("ecLevel".toUpperCase(),""+ecl);
   }

     public int getPropConfiguration() {

    try 
    {
        // The fallback here is 0, while the constructor seeds -1, so a fresh object returns -1.
        return  Integer.parseInt(this.barcode.bcProperties.getProperty("configuration".toUpperCase(),"0"));
    }
    catch (Exception ex)
    {
        return 0;
    }
       

   }

   public void setPropConfiguration(int ec) {
       this.barcode.bcProperties.setProperty("configuration".toUpperCase(),""+ec);
   }

     public int getPropConfiguration_type() {

         try 
         {
            return  Integer.parseInt(this.barcode.bcProperties.getProperty("configurationType".toUpperCase(),"0"));
         }
         catch (Exception ex)
         {
            return 0;
         } 
   }

   public void setPropConfiguration_type(int ect) {
       this.barcode.bcProperties.setProperty("configurationType".toUpperCase(),""+ect);
   }

}
