package com.peltanor.xreportdes.sql;

import java.util.List;
import java.util.Map;

/**
 * The Map arguments hold the keys "id" and "version" as PersistanceFacade fills them. New versions
 * take selectMaxVersion plus one, and a null or empty selectReportName result is taken as no
 * stored row.
 */
public interface IReportMapper {
	/**
	 * Select a report
	 * @param m map containing id and verson to be selected
	 * @return	Report
	 */
	public Report selectReport(Map m);
	
	
	/** 
	 * Select the list of all report
	 * @return list of reports
	 */
	public List selectAll();
	
	
	
	/**
	 * Select all versions of a report
	 * @param id	report id
	 * @return	list of versions
	 */
	public List selectAllVersions(String id);

	
	/**
	 * Insert a new report
	 * @param r		Report to be saved
	 */
	public void insertReport(Report r);
	
	
	/**
	 * @param id	report id
	 * @return the highest version number of a report
	 */
	public int selectMaxVersion(String id);
	
	
	/**
	 * Get the name for a report
	 * @param m		Map containing report id and version number
	 * @return		Report name
	 */
	public String selectReportName(Map m);
	
	
	/** 
	 * Update an existing report
	 * @param r		Report
	 */
	public void updateReport(Report r);
	
	/** Delete report
	 * Delete the report with the id
	 * 
	 * @param id	report id
	 */
	public void deleteReport(String id);
}
