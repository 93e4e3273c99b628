/*
 * Holds one stored version of a report, keyed by id plus version. The persistence facade fills an
 * empty id with a random UUID, stamps lastChange as dd/MM/yyyy text and updates savedStatus after
 * each read or save.
 */
package com.peltanor.xreportdes.sql;

public class Report {

	/**
	 * Status codes are public static ints; a new object starts as SAVE_STATUS_NEW, getReport sets
	 * OPEN and each save sets SAVED.
	 */
	public static int SAVE_STATUS_OPEN = 0;
    public static int SAVE_STATUS_NEW = 1;
    public static int SAVE_STATUS_SAVED = 2;
    private String id = "";
    private String userid = "";
    private String name = "";
    private int version = 0;
    /**
     * Stays null until a save stamps the date.
     */
    private String lastChange = null;
    private String data = "";
    private int savedStatus = Report.SAVE_STATUS_NEW;

    
    private ReportSchema schema;
    private ReportXMLTest test;
    
    public int getSavedStatus() {
		return savedStatus;
	}

	public void setSavedStatus(int savedStatus) {
		this.savedStatus = savedStatus;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		
		// Names are cut to 50 characters, so a 60-character name keeps its first 50; a null name
		// throws NullPointerException here.
		if (name.length() > 50){
			this.name = name.substring(0, 50);
		}
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getLastChange() {
		return lastChange;
	}

	public void setLastChange(String lastChange) {
		this.lastChange = lastChange;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	

	public ReportSchema getSchema() {
		return schema;
	}

	public void setSchema(ReportSchema schema) {
		this.schema = schema;
	}

	public void setTest(ReportXMLTest test) {
		this.test = test;
	}
	
	public ReportXMLTest getTest() {
		return test;
	}

}
