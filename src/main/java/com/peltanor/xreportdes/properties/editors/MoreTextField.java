/*
 * Property editor showing a read-only text value next to a "..." button that opens the
 * XPathSelectorDialog for the owner frame. The dialog is prefilled with the current text. Unless
 * it reports cancelled, its expression replaces the text and the optional ValueListener is
 * notified. readValue and writeValue copy the text to and from the target through the property's
 * reflective getter and setter.
 */
package com.peltanor.xreportdes.properties.editors;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.peltanor.xreportdes.properties.PropertyItem;
import com.peltanor.xreportdes.properties.ValueListener;

final public class MoreTextField extends JPanel implements PropertyBinding, ActionListener {
  private JButton browseButton = new JButton("...");
  private JTextField textField = new JTextField();
  private Frame owner;
  public ValueListener listener = null;

  private XPathSelectorDialog dialog;

  public MoreTextField(JFrame owner) {
    super();
    this.owner = owner;
    // The dialog is fetched once here and reused for every button press.
    this.dialog = XPathSelectorDialog.getInstance(this.owner);
    browseButton.setBorder(BorderFactory.createRaisedBevelBorder());
    this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    // Not editable, so the text changes only through readValue or the dialog.
    textField.setEditable(false);
    textField.setBorder(BorderFactory.createEmptyBorder());
    browseButton.setPreferredSize(new Dimension(30, 20));
    browseButton.setMinimumSize(new Dimension(30, 20));
    browseButton.setMaximumSize(new Dimension(30, 20));
    browseButton.addActionListener(this);
    browseButton.setActionCommand("MORE");

    this.add(textField);
    this.add(browseButton);
  }

  public final void actionPerformed(ActionEvent evt) {
    String comando = evt.getActionCommand();
    if (comando.compareTo("MORE") == 0) {
      dialog.setExpression(this.textField.getText());
      dialog.setVisible(true);
      // The result is read right after setVisible returns; on cancel the text and listener are
      // left untouched.
      if (dialog.cancelled) {
        return;
      }

      textField.setText(dialog.getExpression());
      if (listener != null) {
        listener.notifyChange(this);
      }
    }
  }

  /*
  * Reads the property value from the object and shows it in the text field.
  */

  public final void readValue(Object target, PropertyItem property) {
    // toma el valor del objeto enlaza el control dinamicamente
    try {
      Object value = property.getReadMethod().invoke(target, null);
      // A null property shows as an empty field; any failure is printed and leaves the previous
      // text.
      if (value == null) {
        value = "";
      }
      String valor = value.toString();
      this.textField.setText(valor);
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println("Error reading " + property.getReadMethod().getName() + ": " + ex.getMessage());
    }
  }

  /*
  * Update the value of the POJO bound to this control.
  */
  public final void writeValue(Object target, PropertyItem property) {
    // necesito identificar que tipo de valor debo guardar
    String tipo = property.getHint();
    Object parms[] = new Object[1];

    // The hint is compared case-insensitively; for any other hint parms[0] stays null and the
    // setter is invoked with null.
    if (tipo.toUpperCase().compareTo("JAVA.LANG.STRING") == 0) {
      parms[0] = this.textField.getText();
    }
    try {
      property.getWriteMethod().invoke(target, parms);
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println("Error writing " + property.getWriteMethod().getName() + ": " + ex.getMessage());
    }
  }
}
