/*
 * Turns a Mule message payload into bytes by running it, together with a template file read from
 * disk, through FOProcessor, then optionally passing the result through Signer. The payload may be
 * a String (encoded with the charset Mule passes to doTransform), a byte array or an InputStream.
 * Bean properties set before transformation control the template path, the removeNS flag, signing,
 * and the key file and password. doTransform reads these properties on each call. On success the
 * configured mime type becomes the outbound Content-Type property of the current event and the
 * output bytes are returned. Failures are logged and yield null, except a missing key file or
 * password while signing is on, which throws.
 */
package com.peltanor.mule;

import com.peltanor.xreport.fop.FOProcessor;
import com.peltanor.xreport.pdf.signature.Signer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.mule.RequestContext;
import org.mule.api.transformer.DataType;
import org.mule.api.transport.PropertyScope;
import org.mule.transformer.AbstractTransformer;
import org.mule.transformer.types.DataTypeFactory;

public class FOPTransformer extends AbstractTransformer {
	
	private String templateFile = null;
	/**
	 * Default value sent as the outbound Content-Type; setMimeType overrides it.
	 */
	private String mimeType = "application/pdf";
	private String encoding = "UTF-8";
	private boolean removeNS=false;
	private boolean doSign=false;
	/**
	 * Signing runs only when both this and p12Psw are non-empty; with doSign on and either empty,
	 * doTransform throws a RuntimeException.
	 */
	private String p12File = "";
	private String p12Psw = "";
	
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public boolean isRemoveNS() {
		return removeNS;
	}

	public void setRemoveNS(boolean removeNS) {
		this.removeNS = removeNS;
	}

	public String getP12File() {
		return p12File;
	}

	public void setP12File(String p12File) {
		this.p12File = p12File;
	}

	public String getP12Psw() {
		return p12Psw;
	}

	public void setP12Psw(String p12Psw) {
		this.p12Psw = p12Psw;
	}

	public boolean isDoSign() {
		return doSign;
	}

	public void setDoSign(boolean doSign) {
		this.doSign = doSign;
	}

	/**
	 * String form of the doSign flag: only "true" in any letter case, such as "TRUE", turns
	 * signing on, and any other value, such as "yes", turns it off.
	 */
	public void setSignature(String doSign) {
		this.doSign = doSign.equalsIgnoreCase("true");
	}

	public String getSignature() {
		if(doSign) return "true"; else return "false";
	}
	

	/**
	 * Byte arrays, strings and any object are accepted as source types, and the declared result is
	 * always a byte array.
	 */
	public FOPTransformer() {
		registerSourceType(DataType.BYTE_ARRAY_DATA_TYPE);
		registerSourceType(DataType.STRING_DATA_TYPE);
		registerSourceType(DataTypeFactory.create(Object.class));
		setReturnDataType(DataType.BYTE_ARRAY_DATA_TYPE);
	}
	
    @Override
    public Object doTransform(Object inputObject, String encoding)  {
    	
    	InputStream is = null;
    	if(inputObject instanceof String) is = new ByteArrayInputStream(((String)inputObject).getBytes(Charset.forName(encoding)));
    	else 
    		if(inputObject instanceof byte[]) is = new ByteArrayInputStream((byte[])inputObject);
    		else 
    			if(inputObject instanceof InputStream) is = (InputStream)inputObject;
    			else {
    				// Payloads other than String, byte[] or InputStream are logged and give null
    				// rather than an exception.
    				this.logger.error("Input data type not supported");
    				return null;
    			}

    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	
    	// Now process the FO file
    	FOProcessor processor = new FOProcessor();  
		FileInputStream templateIs = null;
		try {
			// The template is opened anew on each call, so templateFile must name a readable path
			// before the first message; the finally block closes it even when processing fails.
			templateIs = new FileInputStream(templateFile);
			processor.process(is, encoding,  templateIs, out, removeNS);
		} catch (Exception e) {
			logger.error("Error while running FOP: " + e.getMessage());
			return null;
		} finally {
			if(templateIs != null) {
				try {
					templateIs.close();
				} catch (IOException e) {
					logger.error("Error while closing template: " + e.getMessage());
				}
			}
		}

		if(doSign) {
			Signer signer = new Signer();
			ByteArrayOutputStream signedOs = new ByteArrayOutputStream();
			// The unsigned output is copied into an input stream for the signer; out is cleared
			// and is replaced by the signed bytes only on success.
			ByteArrayInputStream toSignIs = new ByteArrayInputStream(out.toByteArray());
			out = null;
			if(p12File.length() > 0 && p12Psw.length() > 0 ) {
				
				try {
					signer.loadKey(p12File, p12Psw);
					signer.sign(toSignIs, signedOs);
					toSignIs = null;
					out = signedOs;
				} catch(Exception e) {
					logger.error("Error while creating PDF digital signature: " + e.getMessage());
					return null;
				}
			} else
				throw new RuntimeException("Failed PDF signature, P12 file or password missing in servlet configuration");
    		
		}

		// RequestContext.getEvent() supplies the event being transformed, so the header is set
		// only on this outgoing message.
		RequestContext.getEvent().getMessage().setProperty("Content-Type",mimeType, PropertyScope.OUTBOUND);
        return out.toByteArray();
    }

	public String getTemplateFile() {
		return templateFile;
	}

	public void setTemplateFile(String templateFile) {
		this.templateFile = templateFile;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}



}
