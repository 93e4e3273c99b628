/*
 * Aztec barcode element for the designer, keeping each setting as a string in barcode.bcProperties
 * under the upper-case form of its key. The constructor sets the barcode type and seeds the
 * encoding, error correction level, configuration, configuration type and margin. Each int getter
 * parses the stored string and returns a fixed default when the key is missing or not a whole
 * number.
 */
package com.peltanor.xreportdes;

public class RVAztec extends RVBarcoding{

	/**
	 * Index order matters: setPropEncoding stores the name at the given index, and getPropEncoding
	 * returns that index.
	 */
	private String encodings[]={"NORMAL","BINARY"};
	
    public RVAztec() {
    	super();
    	
    	super.setBarcodeType("Aztec");
    	barcode.bcProperties.setProperty("encoding".toUpperCase(), "NORMAL");
    	barcode.bcProperties.setProperty("ecLevel".toUpperCase(), "23");
    	barcode.bcProperties.setProperty("configuration".toUpperCase(), "-1");
    	barcode.bcProperties.setProperty("configurationType".toUpperCase(), "0");
    	barcode.bcProperties.setProperty("margin".toUpperCase(), "0");
    }

	public boolean getPropBinary_base64(){return binaryBase64;}
	public void setPropBinary_base64(boolean binary_base64){binaryBase64=binary_base64;}
    /**
     * moduleSize is not seeded by the constructor, so this returns 3 while the key is absent or
     * not a whole number.
     */
    public int getPropModule_size(){
        try{
        	return Integer.parseInt(barcode.bcProperties.getProperty("moduleSize".toUpperCase(), "3"));
    	}
    	catch(Exception e){
       		return 3;
    	}
    }
    public void setPropModule_size(int module_size){
    	barcode.bcProperties.setProperty("moduleSize".toUpperCase(),""+module_size);
    }    
    public void setPropMargin(int m){
    	barcode.bcProperties.setProperty("margin".toUpperCase(),""+m);
    }
    public int getPropMargin(){
    	try{
        	return Integer.parseInt(barcode.bcProperties.getProperty("margin".toUpperCase(), "0"));
    	}
    	catch(Exception e){
       		return 0;
    	}
    }
    public String[] getListEncoding(){return encodings;}
    /**
     * The index must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
     */
    public void setPropEncoding(int index){
    	barcode.bcProperties.setProperty("encoding".toUpperCase(),encodings[index]);
    }
    /**
     * Matches ignoring case; a stored name not in the list gives -1, and a missing key gives 0.
     */
    public int getPropEncoding(){
    	String current=barcode.bcProperties.getProperty("encoding".toUpperCase(), encodings[0]);
    	for(int i=0;i<encodings.length;i++){
    		if(encodings[i].equalsIgnoreCase(current))return i;
    	}
    	return -1;
    }
    public int getPropEC_level(){
    	try{
        	return Integer.parseInt(barcode.bcProperties.getProperty("ecLevel".toUpperCase(), "23"));
    	}
    	catch(Exception e){
       		return 23;
    	}
    }
    public void setPropEC_level(int level){
    	barcode.bcProperties.setProperty("ecLevel".toUpperCase(),""+level);
    }    
    /**
     * Falls back to 0 when the key is absent or unparsable, whereas the constructor stores -1.
     */
    public int getPropConfiguration(){
    	try{
        	return Integer.parseInt(barcode.bcProperties.getProperty("configuration".toUpperCase(), "0"));
    	}
    	catch(Exception e){
       		return 0;
    	}
    }
    public void setPropConfiguration(int conf){
    	barcode.bcProperties.setProperty("configuration".toUpperCase(),""+conf);
    }
    public int getPropConfiguration_type(){
    	try{
        	return Integer.parseInt(barcode.bcProperties.getProperty("configurationType".toUpperCase(), "0"));
    	}
    	catch(Exception e){
       		return 0;
    	}
    }
    public void setPropConfiguration_type(int conf_type){
    	barcode.bcProperties.setProperty("configurationType".toUpperCase(),""+conf_type);
    }    
}
