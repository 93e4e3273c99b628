/*
 * Loads the UsersLicense.txt resource from the class path, hashes its bytes with SHA-1, and sets
 * the licensed flag only when the hash text matches a fixed value.
 */
package com.peltanor.xreportdes;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;

public final class LicenseChecker {
	boolean licensed=false;
	
	 public final boolean checkLicense() {
	        try { // A MESSAGEDIGEST CAN THROW AN EXCEPTION
	        	URL url= this.getClass().getClassLoader().getResource("UsersLicense.txt");
	            if(url == null)
	            	return false;
	            InputStream is=url.openStream();
	            byte[] buffer = new byte[is.available()];
	            is.read(buffer);
	            is.close();
      
	            MessageDigest shaDigest = MessageDigest.getInstance("SHA-1");
	            
	            // producing the hash
	            shaDigest.update(buffer, 0, buffer.length);
	            
	            // finalize the digest
	            byte[] bytes= shaDigest.digest();

	            // interpreting the hash
	            BigInteger bigInt = new BigInteger(bytes);
	            // BigInteger reads the digest as signed, so a digest whose top bit is set prints
	            // with a leading minus sign, and leading zeros are dropped.
	            String value = bigInt.toString(16);

	            if(value.equalsIgnoreCase("-55d41f3f9644ae9fee3f83ba5c0ba99cc8648709"))
	            	licensed=true;
	            return true;

	        } catch (Exception e) {
	            e.printStackTrace();
	            // Any failure while opening, reading or hashing the resource gives false, the same
	            // result as a missing resource.
	            return false;
	        }
	    }

}
