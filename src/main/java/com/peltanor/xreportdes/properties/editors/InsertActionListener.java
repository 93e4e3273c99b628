/*
 * Routes every action event it receives to the dialog's insertRow, whatever the event's command,
 * so one instance can serve any button that should add a row.
 */
package com.peltanor.xreportdes.properties.editors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for ListEditorDialog buttons
 *
 */
final class InsertActionListener implements ActionListener
{
  /**
   * The dialog whose rows are changed, fixed at construction.
   */
  private final ListEditorDialog dialog;

// /////////////////////////////////////////////////////////////////
// 
//                             Constructors
// 
// /////////////////////////////////////////////////////////////////

  InsertActionListener (ListEditorDialog dialog) 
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
    dialog.insertRow();
  }
}
