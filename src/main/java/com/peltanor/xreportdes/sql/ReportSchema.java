/*
 * Holds a report's XSD text and its saved tree XML, keyed by reportid. It starts marked modified,
 * and saveSchema clears the flag after inserting or updating.
 */
package com.peltanor.xreportdes.sql;

public class ReportSchema {

	private String reportid = "";
	private String xsd = "";
	private String treeXml = "";
	private boolean modified = true;

	public String getTreeXml() {
		return treeXml;
	}

	public void setTreeXml(String treeXml) {
		this.treeXml = treeXml;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public String getReportid() {
		return reportid;
	}

	public void setReportid(String reportid) {
		this.reportid = reportid;
	}

	public String getXsd() {
		return xsd;
	}

	public void setXsd(String xsd) {
		this.xsd = xsd;
	}

}
