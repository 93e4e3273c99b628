/*
 * Holds one user's settings as a plain bean that the persistence facade reads and writes by
 * userid. Every field starts with a non-null default, so the object getPref builds when no row
 * exists already carries usable values. savePref inserts when no stored row matches getUserid and
 * updates otherwise, so userid must be set before saving.
 */
package com.peltanor.xreportdes.sql;

public class Preferences {

	private String userid = "";
	private String browser = "";
	/**
	 * Several settings are strings with defaults of "0" or "1" rather than booleans; the setters
	 * store whatever they are given without checking it.
	 */
	private String alignToGrid = "0";
	/**
	 * Default of 0.25; no unit or range is enforced here.
	 */
	private double gridSize = 0.25;
	private String workingdir = "";
	private String removens = "1";
	private String sign = "0";
	private String signFile = "";
	private String apex = "1";

	/**
	 * Five separate fields rather than a list hold recent report entries; each starts empty, and
	 * no setter shifts values from one slot to another.
	 */
	private String lastReport1 = "";
	private String lastReport2 = "";
	private String lastReport3 = "";
	private String lastReport4 = "";
	private String lastReport5 = "";

	public double getGridSize() {
		return gridSize;
	}

	public void setGridSize(double gridSize) {
		this.gridSize = gridSize;
	}
	
	public String getLastReport1() {
		return lastReport1;
	}

	public void setLastReport1(String lastReport1) {
		this.lastReport1 = lastReport1;
	}

	public String getLastReport2() {
		return lastReport2;
	}

	public void setLastReport2(String lastReport2) {
		this.lastReport2 = lastReport2;
	}

	public String getLastReport3() {
		return lastReport3;
	}

	public void setLastReport3(String lastReport3) {
		this.lastReport3 = lastReport3;
	}

	public String getLastReport4() {
		return lastReport4;
	}

	public void setLastReport4(String lastReport4) {
		this.lastReport4 = lastReport4;
	}

	public String getLastReport5() {
		return lastReport5;
	}

	public void setLastReport5(String lastReport5) {
		this.lastReport5 = lastReport5;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getAlignToGrid() {
		return alignToGrid;
	}

	public void setAlignToGrid(String alignToGrid) {
		this.alignToGrid = alignToGrid;
	}

	public String getWorkingdir() {
		return workingdir;
	}

	public void setWorkingdir(String folder) {
		this.workingdir = folder;
	}

	public String getRemovens() {
		return removens;
	}

	public void setRemovens(String removens) {
		this.removens = removens;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSignFile() {
		return signFile;
	}

	public void setSignFile(String signFile) {
		this.signFile = signFile;
	}

	public String getApex() {
		return apex;
	}

	public void setApex(String apex) {
		this.apex = apex;
	}

}
