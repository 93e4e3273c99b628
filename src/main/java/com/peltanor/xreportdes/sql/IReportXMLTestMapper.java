package com.peltanor.xreportdes.sql;

import java.util.List;

/**
 * Tests have their own id and point to a report through reportid; deleteReportAllTests runs when a
 * report is deleted, deleteReportXMLTest for a single test.
 */
public interface IReportXMLTestMapper {
	/** Select test
	 * 
	 * @param id	Test id
	 * @return		Test
	 */
	public ReportXMLTest selectReportXMLTest(String id);
	
	
	/** Select all test
	 * Select all tests for the report id passed in
	 *  
	 * @param id	report id
	 * @return		List of tests for the report
	 */
	public List selectAll(String id);
	
	
	/** Insert a new test
	 * @param test	New test to be inserted
	 */
	public void insertReportXMLTest(ReportXMLTest test);
	
	
	/** Update an existing test
	 * @param test	Updated test
	 */
	public void updateReportXMLTest(ReportXMLTest test);
	
	
	/** Delete
	 * Delete the test with the id passed in
	 * 
	 * @param id	Test id to be deleted
	 */
	
	public void deleteReportXMLTest(String id);
	
	/** Delete all tests of a report 
	 * 
	 * @param reportId		Report id
	 */
	public void deleteReportAllTests(String reportId);
}
