/*
 * Modal picker that shows reports in a read-only table and hands back the one chosen. setReports
 * stores the list, optionally reduced to one entry per id and sorted by name. setupTable must come
 * after it, because the table model reads the dialog's reports and column names on each call.
 * getSelectedReport maps the selected row straight back into that same list. OK, Cancel and a
 * double click all hide the dialog, but only Cancel sets the cancelled flag.
 */
package com.peltanor.xreportdes.dialogs;

import com.peltanor.xreportdes.sql.Report;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/**
 *  Select a report out of a list.
 */
public final class ReportSelectDialog extends JDialog {
	private final JPanel contentPanel = new JPanel();
	private JTable reportTable;
	//List of existing reports
	List reports;
	//Was the report selection cancelled
	boolean cancelled = false;
	//Column names to be displayed for a report
	String columnNames[] = {"Name","Modified","User","Version"};

	/**
	 * Was the report selection cancelled
	 */
	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * With grouping, keeps the first entry of each run of consecutive reports that share an id,
	 * ignoring case, and then sorts the kept entries by name. Without grouping, the given list
	 * object is used as it is.
	 */
	public final void setReports(List reports,boolean groupReports){
		
		if (groupReports){
			// Show only 1 report per id
			this.reports = new ArrayList();
			// Delete duplicate version
			String id="";
			for (int i=0;i<reports.size();i++){
				Report report = (Report) reports.get(i);
				// Only neighbouring entries are compared; for example, ids A, A, B, A keep the
				// first A, then B, then the last A.
				if (!report.getId().equalsIgnoreCase(id)){
					this.reports.add(report);
					id=report.getId();
				}
			}
			// Sort with ascending name
			for (int i=1;i<this.reports.size();i++){
				// Bubble sort: pass i leaves the i-th largest name at the end, so the inner bound
				// shrinks by one on each pass.
				for (int j=0;j<this.reports.size()-i;j++){
					Report r1 = (Report) this.reports.get(j);
					Report r2 = (Report) this.reports.get(j+1);
					if (r1.getName().compareTo(r2.getName())>0){
						// Removing r1 and inserting it one place later swaps the pair; for
						// example, names ["b","a"] become ["a","b"]. compareTo makes the order
						// case-sensitive.
						this.reports.remove(j);
						this.reports.add(j+1,r1);
					}						
				}
			}
		}
		else{
			this.reports = reports;
		}
		
	}
	
	/**
	 * Get the selected report
	 */
	public final Report getSelectedReport() {
		// No sorter is set on the table, so the selected row index equals the position in reports;
		// -1 means no row is selected.
		int index = reportTable.getSelectedRow();
		if (index==-1)
			return null;
		Report report= (Report) reports.get(index);
		return report;
	}


	/**
	 * Setup dialog. Show list of reports in table
	 */
	public ReportSelectDialog(JFrame frame) {
		setResizable(false);
		setModal(true);
		setTitle("Select report");
		
		setBounds(100, 100, 382, 371);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout(0, 0));
		{
			JScrollPane scrollPane = new JScrollPane();
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			contentPanel.add(scrollPane, BorderLayout.CENTER);
			{
				reportTable = new JTable();
				reportTable.setFont(new Font("Arial", Font.PLAIN, 11));
				reportTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				reportTable.setShowVerticalLines(false);
				reportTable.setShowGrid(false);
				reportTable.setFillsViewportHeight(true);
				scrollPane.setViewportView(reportTable);
			}
		}
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new ReportSelectOkListener(this));
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ReportSelectCancelListener(this));
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
	}

	/**
	 * Setup table
	 */
	public final void setupTable(){
		ReportTableModel model = new ReportTableModel(this);
		
		
		// Centres the dialog using the size set in the constructor; for example, on a 1920 wide
		// screen x = (1920 - 382) / 2 = 769.
		int x = (Toolkit.getDefaultToolkit().getScreenSize().width-this.getSize().width)/2;
		int y = (Toolkit.getDefaultToolkit().getScreenSize().height-this.getSize().height)/2;
	    this.setLocation(x, y);
		
		reportTable.setModel(model);
		// Columns 0 and 3 are Name and Version, taken from the model's four fixed columns.
		reportTable.getColumnModel().getColumn(0).setMinWidth(100);
		reportTable.getColumnModel().getColumn(0).setPreferredWidth(150);
		reportTable.getColumnModel().getColumn(3).setMinWidth(20);
		reportTable.getColumnModel().getColumn(3).setPreferredWidth(40);
		reportTable.addMouseListener(new ReportTableDoubleClickListener(this));
		
	}

}
