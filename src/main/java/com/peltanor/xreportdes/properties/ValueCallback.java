/*
 * Callback handed to property editors to receive a value as an Object.
 */
package com.peltanor.xreportdes.properties;

public interface ValueCallback {
	public void accept(Object value);
}
