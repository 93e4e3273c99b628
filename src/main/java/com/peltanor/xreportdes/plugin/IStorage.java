package com.peltanor.xreportdes.plugin;

/**
 * Storage a host program hands to the designer (RVReport.start) to keep reports and FO files in
 * place of the database and the file system.
 */
public interface IStorage {

	/**
	 * Returns the report the user chose, or null to open nothing.
	 */
	public StorageFile loadReport();

	/**
	 * Stores the report text in data and sets its name; false when nothing was stored.
	 */
	public boolean saveReport(StorageFile file);

	/**
	 * Stores the FO document in data and sets its name.
	 */
	public void saveFO(StorageFile file);
}
