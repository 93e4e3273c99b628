package com.peltanor.xreportdes.property.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for ListEditorDialog buttons
 *
 */
final class DialogButtonListener implements ActionListener
{
  private final ListEditorDialog dialog;

// /////////////////////////////////////////////////////////////////
// 
//                             Constructors
// 
// /////////////////////////////////////////////////////////////////

  DialogButtonListener (ListEditorDialog dialog) 
  {
    this.dialog = dialog;
  }

// /////////////////////////////////////////////////////////////////
// 
//                             Methods
// 
// /////////////////////////////////////////////////////////////////

  public final void actionPerformed(ActionEvent evt)
  {
    // Every button using this listener inserts a row, whatever its action command; the event is
    // not read.
    dialog.insertRow();
  }
}
