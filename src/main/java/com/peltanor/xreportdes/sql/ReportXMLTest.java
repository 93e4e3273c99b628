/*
 * Holds one named XML test sample for a report. saveTest assigns a UUID and inserts when id is
 * empty, otherwise updates, then sets STATUS_INDB, as getTest also does after a read.
 */
package com.peltanor.xreportdes.sql;

public class ReportXMLTest {
	public static int STATUS_NEW = 0;
    public static int STATUS_INDB = 1;
    private String id = "";
    private String reportid = "";
    private String name = "";
    private String testData = "";
    private int status = STATUS_NEW;

    @Override
	public String toString() {
    	return name;
    }
    
    public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReportid() {
		return reportid;
	}

	public void setReportid(String reportid) {
		this.reportid = reportid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;	
		// Same 50-character cut as report names; null throws here.
		if (name.length() > 50){
			this.name = name.substring(0, 50);
		}
	}

	public String getTestData() {
		return testData;
	}

	public void setTestData(String testData) {
		this.testData = testData;
	}

}
