package com.peltanor.xreportdes.plugin;

/**
 * A named file exchanged with an IStorage.
 */
public class StorageFile {
	private String name = "";
	private byte[] data;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
