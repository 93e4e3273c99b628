/*
 * Hands each mouse press, with the event itself, to the dialog's maybeShowPopup. Other mouse
 * events keep MouseAdapter's empty handlers and are ignored.
 */
package com.peltanor.xreportdes.properties.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handler for mouse events
 * 
 */
final class ScrollPaneMouseListener extends MouseAdapter {
	/**
	 * Fixed at construction; every press goes to this dialog.
	 */
	private final ListEditorDialog dialog;

	// /////////////////////////////////////////////////////////////////
	//
	// Constructors
	//
	// /////////////////////////////////////////////////////////////////

	ScrollPaneMouseListener(ListEditorDialog dialog) {
		this.dialog = dialog;
	}

	// /////////////////////////////////////////////////////////////////
	//
	// Methods
	//
	// /////////////////////////////////////////////////////////////////

	public final void mousePressed(MouseEvent evt) {
		dialog.maybeShowPopup(evt);
	}
}
