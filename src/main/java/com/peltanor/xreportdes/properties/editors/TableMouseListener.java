/*
 * Passes each mouse press to the owning ListEditorDialog's maybeShowPopup; every other mouse event
 * keeps MouseAdapter's empty handling.
 */
package com.peltanor.xreportdes.properties.editors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableMouseListener extends MouseAdapter
{
	private final ListEditorDialog editor;

	TableMouseListener( ListEditorDialog editor )
	{
		this.editor	= editor;
	}
	public final void mousePressed(MouseEvent e) { editor.maybeShowPopup(e); }
};
