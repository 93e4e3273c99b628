/*
 * Modal AWT dialog for choosing a font from three single-selection lists: family, size and style.
 * selectFont preselects the entries of an existing J4LFont. Each list change rebuilds a J4LFont
 * with getSelectedFont and applies it to the example label. OK or Cancel hide the dialog, and
 * Cancel also sets cancelled. Family names starting with "* " are listed but rendered as
 * SansSerif.
 */
package com.peltanor.xreportdes.properties.editors;

import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/*
   Modal dialog for choosing a font family, size and style.
  */
class FontChooserDialog extends Dialog implements ActionListener, ItemListener {
  /**
   * Package-visible so a subclass overriding loadFontFamilies can add entries.
   */
  java.awt.List fontList = new java.awt.List(3);
  private java.awt.List sizeList = new java.awt.List(3);
  private java.awt.List styleList = new java.awt.List(3);
  private Label fontLabel = new Label("Font:");
  private Label exampleLabel = new Label("Example");

  public boolean cancelled = false;

  private Button okButton = new Button("OK");
  private Button cancelButton = new Button("Cancel");

  /**
   * FontChooserDialog constructor.
   *
   * @param owner java.awt.Frame
   */
  public FontChooserDialog(Frame owner) {
    super(owner);

    setTitle("Select a font ...");
    setLayout(null);
    setSize(350, 150);
    // Centers the 350 x 150 window; the null layout means all children use the absolute bounds set
    // below.
    setBounds(
      (Toolkit.getDefaultToolkit().getScreenSize().width - 350) / 2,
      (Toolkit.getDefaultToolkit().getScreenSize().height - 150) / 2,
      350,
      150);

    okButton.setActionCommand("OK");
    cancelButton.setActionCommand("CANCEL");
    okButton.setBounds(10, 120, 50, 25);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    cancelButton.setBounds(70, 120, 50, 25);

    fontLabel.setBounds(5, 35, 40, 25);
    exampleLabel.setBounds(200, 117, 139, 35);
    exampleLabel.setAlignment(Label.RIGHT);

    fontList.setBounds(50, 35, 120, 80);
    sizeList.setBounds(175, 35, 80, 80);
    styleList.setBounds(260, 35, 80, 80);

    fontList.setMultipleMode(false);
    sizeList.setMultipleMode(false);
    styleList.setMultipleMode(false);

    fontList.addItemListener(this);
    sizeList.addItemListener(this);
    styleList.addItemListener(this);

    // Sizes are plain integer strings, since getSelectedFont parses the selected one with new
    // Integer.
    sizeList.addItem("6");
    sizeList.addItem("7");
    sizeList.addItem("8");
    sizeList.addItem("9");
    sizeList.addItem("10");
    sizeList.addItem("11");
    sizeList.addItem("12");
    sizeList.addItem("14");
    sizeList.addItem("16");
    sizeList.addItem("18");
    sizeList.addItem("20");
    sizeList.addItem("22");
    sizeList.addItem("24");
    sizeList.addItem("26");
    sizeList.addItem("28");
    sizeList.addItem("30");
    sizeList.addItem("32");
    sizeList.addItem("34");
    sizeList.addItem("38");
    sizeList.addItem("42");
    sizeList.addItem("44");

    styleList.addItem("PLAIN");
    styleList.addItem("BOLD");
    styleList.addItem("ITALIC");

    // Runs inside the constructor, so an override in a subclass executes before that subclass's
    // own instance field initializers and constructor body.
    loadFontFamilies();

    setBackground(Color.lightGray);

    add(fontLabel);

    add(exampleLabel);

    add(okButton);
    add(cancelButton);

    add(fontList);
    add(sizeList);
    add(styleList);
    setModal(true);
  }

  /**
   * Fills the family list with the names returned by the toolkit's getFontList.
   */
  protected void loadFontFamilies() {
    String fontList[] = Toolkit.getDefaultToolkit().getFontList();
    for (int c = 0; c < fontList.length; c++) {

      this.fontList.addItem(fontList[c]);
    }
  }

  public final void selectFont(J4LFont font) {
    selectItem(fontList, font.getFoFontName());
    selectItem(sizeList, "" + font.getSize());
    // With single selection the last match wins, so a bold italic font ends with ITALIC selected;
    // a size or family absent from the lists leaves that list as it was.
    selectItem(styleList, "PLAIN");
    if (font.isBold()) {
      selectItem(styleList, "BOLD");
    }
    if (font.isItalic()) {
      selectItem(styleList, "ITALIC");
    }
    this.exampleLabel.setFont(font);
  }

  public final J4LFont getSelectedFont() {
    // With nothing chosen the first entry is selected, so each list then has a selected entry;
    // this changes the visible selection as a side effect.
    if (fontList.getSelectedIndex() == -1) {
      fontList.select(0);
    }
    if (sizeList.getSelectedIndex() == -1) {
      sizeList.select(0);
    }
    if (styleList.getSelectedIndex() == -1) {
      styleList.select(0);
    }

    String font = fontList.getSelectedItem();
    String size = sizeList.getSelectedItem();
    String style = styleList.getSelectedItem();
    // Style maps to exactly one AWT constant; PLAIN keeps 0, which equals Font.PLAIN.
    int jStyle = 0;
    if (style.compareTo("BOLD") == 0) {
      jStyle = java.awt.Font.BOLD;
    }
    if (style.compareTo("ITALIC") == 0) {
      jStyle = java.awt.Font.ITALIC;
    }

    // fonts marked with "* " are not available in Java and are shown as SansSerif
    String foFont = font;
    // A marked entry such as "* Garamond" yields font "SansSerif" and foFont "Garamond"; unmarked
    // names are used for both.
    if (font.startsWith("* ")) {
      font = "SansSerif";
      foFont = foFont.substring(2);
    }

    return new J4LFont(font, jStyle, new Integer(size), foFont);
  }

  /**
   * Compares case-insensitively and also matches the "* "-marked form, selecting only the first
   * hit.
   */
  private static void selectItem(java.awt.List list, String font) {
    for (int c = 0; c < list.getItemCount(); c++) {
      if (list.getItem(c).toUpperCase().compareTo(font.toUpperCase()) == 0
        || list.getItem(c).toUpperCase().compareTo("* " + font.toUpperCase()) == 0) {
        list.select(c);
        return;
      }
    }
  }

  /**
   * Called whenever the value of the selection changes. @param e the event that characterizes the change.
   */
  public void itemStateChanged(ItemEvent e) {
    // Any change in the three lists refreshes the example label with the combined font.
    J4LFont font = this.getSelectedFont();
    this.exampleLabel.setFont(font);
  }

  /*
  // Handle button events.
  */
  public void actionPerformed(ActionEvent e) {
    String comando = e.getActionCommand();
    if (comando.compareTo("OK") == 0) {
      this.setVisible(false);
    }
    if (comando.compareTo("CANCEL") == 0) {
      cancelled = true;
      this.setVisible(false);
    }
  }
}
