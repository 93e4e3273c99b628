package com.peltanor.xreportdes.dialogs;

import com.peltanor.xreportdes.sql.Report;

import javax.swing.table.AbstractTableModel;

/**
 *  Table model showing the reports of the report selection dialog
 */
final class ReportTableModel extends AbstractTableModel{

	private ReportSelectDialog dialog;
	ReportTableModel(ReportSelectDialog dialog){
		this.dialog=dialog;
		
	}

	
	/**
	 * Return the column names for the table
	 */
	public final String getColumnName(int column) {
		return dialog.columnNames[column];
	}

	/**
	 * Return the number of rows
	 */
	public final int getRowCount() {
	    
		return dialog.reports.size();
	}

	/**
	 * Return the number of columns
	 */
	public final int getColumnCount() {
		return 4;
	}

	/**
	 * Return the values for a cell
	 */
	public final Object getValueAt(int rowIndex, int columnIndex) {
		Report report = (Report) dialog.reports.get(rowIndex);
		if (columnIndex==0)
			return report.getName();
		if (columnIndex==1)
			return report.getLastChange();
		if (columnIndex==2)
			return report.getUserid();
		if (columnIndex==3)
			return report.getVersion();
		return "";
	}

	/**
	 * Make all cells uneditable
	 */
	public final boolean isCellEditable(int row, int column) {
		return false;
	}

	public final void setValueAt(Object value, int row, int col) {

	}

	
 
}
