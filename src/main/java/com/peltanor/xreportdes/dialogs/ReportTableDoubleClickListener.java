package com.peltanor.xreportdes.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 *  Closes the report selection dialog on a double click in the report table
 */
final class ReportTableDoubleClickListener extends MouseAdapter {

	private ReportSelectDialog dialog;
	ReportTableDoubleClickListener(ReportSelectDialog dialog){
		this.dialog=dialog;
	}
	/**
	 * Close dialog on double click
	 */
	public final void mouseClicked(MouseEvent e) {
		if (e.getClickCount()==2){
			dialog.setVisible(false);
		}

	}

}
