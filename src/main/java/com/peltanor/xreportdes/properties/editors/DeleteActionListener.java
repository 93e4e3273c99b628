/*
 * Holds one ListEditorDialog and calls its deleteRow on every action event, ignoring the event and
 * its command.
 */
package com.peltanor.xreportdes.properties.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Popup "delete" action: removes the editor's selected row.
 */
final class DeleteActionListener implements ActionListener
{
	/**
	 * Set once at construction, so every action reaches the same editor.
	 */
	private final ListEditorDialog editor;

	DeleteActionListener( ListEditorDialog editor )
	{	this.editor = editor; }

	public final void actionPerformed( ActionEvent e ) { editor.deleteRow(); }
};
