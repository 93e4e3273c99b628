/*
 * Forwards each menu action to the owning ListEditorDialog's addRow, using the dialog reference
 * given at construction.
 */
package com.peltanor.xreportdes.properties.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddActionListener implements ActionListener
{
	private final ListEditorDialog editor;
	AddActionListener( ListEditorDialog editor )
	{	this.editor = editor; }

	public final void actionPerformed( ActionEvent e ) { editor.addRow(); }
};
