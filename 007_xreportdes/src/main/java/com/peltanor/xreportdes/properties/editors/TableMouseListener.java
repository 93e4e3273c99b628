package com.peltanor.xreportdes.property.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards table mouse presses to the editor, which decides whether to show its popup.
 */
final class PopupMouseAdapter extends MouseAdapter
{
	private final ListEditorDialog editor;

	PopupMouseAdapter( ListEditorDialog editor )
	{
		this.editor	= editor;
	}
	public final void mousePressed(MouseEvent e) { editor.showPopup(e); }
};
