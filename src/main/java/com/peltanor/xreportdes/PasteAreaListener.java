/*
 * Menu action that calls the report's pasteArea each time it fires; the event itself is not read.
 */
package com.peltanor.xreportdes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasteAreaListener implements ActionListener
{
	private final RVReport report;

	PasteAreaListener(RVReport report)
	{
		this.report = report;
	}

	
	public final void actionPerformed(ActionEvent actionEvent)
	{
		report.pasteArea();
	}
}
