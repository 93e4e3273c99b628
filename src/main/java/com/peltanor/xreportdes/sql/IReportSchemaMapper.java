package com.peltanor.xreportdes.sql;

/**
 * One schema per report, keyed by report id; saveSchema chooses insert or update by calling
 * selectReportSchema first, and deleting a report also deletes its schema.
 */
public interface IReportSchemaMapper {
	/**Select report schema
	 * Select schema of a report includes the schema xsd file and setting of the schema including the tree view
	 *  
	 * @param id	Report id
	 * @return		Report schema
	 */
	public ReportSchema selectReportSchema(String id);
	
	
	/** Insert new
	 * Insert a new report schema
	 * 
	 * @param rschema	Report schema
	 */
	public void insertReportSchema(ReportSchema rschema);
	
	
	/** Update 
	 * Update an existing schema
	 * 
	 * @param rschema	Report schema
	 */
	public void updateReportSchema(ReportSchema rschema);
	
	
	/**delete report schema
	 * 
	 * @param reportid	Delete the report schema associated to the report id
	 */
	
	
	public void deleteReportSchema(String reportid);
}
