/*
 * Checked exception with only a no-argument constructor, carrying no message.
 */
package com.peltanor.xreportdes.util;

public final class AppException extends Exception {
	
	public AppException() {
        super();
    }
}
