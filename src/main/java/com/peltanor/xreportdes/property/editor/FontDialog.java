/*
 * Modal AWT dialog for picking a font family, size and style from three single-selection lists,
 * with the current choice previewed on a sample label. The constructor fills the size and style
 * lists, then calls populateFontFamilies, which a subclass can override to fill familyList its own
 * way. selectFont preselects the lists from a J4LFont, and getSelectedFont builds a new J4LFont
 * from the selections. Because the dialog is modal, a caller's setVisible(true) returns only after
 * OK or Cancel hides it; the caller then reads cancelled and getSelectedFont.
 */
package com.peltanor.xreportdes.property.editor;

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

/**
 * This class displays a font family, size, and style chooser dialog.
 */
class FontDialog extends Dialog implements ActionListener, ItemListener {

  List familyList = new List(3);
  private List sizeList = new List(3);
  private List styleList = new List(3);
  private Label fontLabel = new Label("Font:");
  private Label sampleLabel = new Label("Example");
  /**
   * Set to true only by Cancel and never reset here, so callers must clear it before each showing.
   */
  public boolean cancelled = false;
  private Button okButton = new Button("OK");
  private Button cancelButton = new Button("Cancel");

  public FontDialog(Frame owner) {
    super(owner);
    this.setTitle("Select a font ...");
    this.setLayout(null);
    this.setSize(350,150);
    // Centers the 350x150 dialog on the screen; for example, x = (1920 - 350) / 2 = 785 on a
    // screen 1920 pixels wide.
    this.setBounds((Toolkit.getDefaultToolkit().getScreenSize().width -350)/2,
                   (Toolkit.getDefaultToolkit().getScreenSize().height -150)/2,
                 350,150);
    okButton.setActionCommand("OK");
    cancelButton.setActionCommand("CANCEL");
    okButton.setBounds(10,120,50,25);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    cancelButton.setBounds(70,120,50,25);
    fontLabel.setBounds(5,35,40,25);
    sampleLabel.setBounds(200,117,139,35);
    sampleLabel.setAlignment(Label.RIGHT);
    familyList.setBounds(50,35,120,80);
    sizeList.setBounds(175,35,80,80);
    styleList.setBounds(260,35,80,80);
    familyList.setMultipleMode(false);
    sizeList.setMultipleMode(false);
    styleList.setMultipleMode(false);
    familyList.addItemListener(this);
    sizeList.addItemListener(this);
    styleList.addItemListener(this);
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
    // Called last in the constructor, so for a subclass the override runs before the subclass's
    // own constructor body.
    populateFontFamilies();

    this.setBackground(Color.lightGray);
    this.add(fontLabel);
    this.add(sampleLabel);
    this.add(okButton);
    this.add(cancelButton);
    this.add(familyList);
    this.add(sizeList);
    this.add(styleList);

    this.setModal(true);
  }

  // /////////////////////////////////////////////////////////////////
  // protected void populateFontFamilies()
  // /////////////////////////////////////////////////////////////////

  /** populates the font family list */
  protected void populateFontFamilies() {

    //get the fonts
    String []fontsArray = Toolkit.getDefaultToolkit().getFontList();

    for (int i=0; i < fontsArray.length; i++) {
      familyList.addItem(fontsArray[i]);
    }

  }


   public final void selectFont(J4LFont font)
   {
      selectItem(familyList, font.getFoFontName());
      selectItem(sizeList, ""+font.getSize());
      // Styles are selected in turn in a single-selection list, so a font that is both bold and
      // italic ends with ITALIC selected. A value that matches no item leaves that list's previous
      // selection.
      selectItem(styleList,"PLAIN");

      if (font.isBold()) selectItem(styleList,"BOLD");

      if (font.isItalic()) selectItem(styleList,"ITALIC");

    sampleLabel.setFont(font);
   }


   public final J4LFont getSelectedFont()
   {
     //select the first family if nothing is selected
     if (familyList.getSelectedIndex() == -1) familyList.select(0);

     //select the first size if nothing is selected
     if (sizeList.getSelectedIndex() == -1) sizeList.select(0);

     //select the first style if nothing is selected
     if (styleList.getSelectedIndex() == -1) styleList.select(0);

     String family = familyList.getSelectedItem();
     String size = sizeList.getSelectedItem();
     String style = styleList.getSelectedItem();
     int styleNo = 0;

     // Style numbers are PLAIN 0, BOLD 1 and ITALIC 2.
     if (style.compareTo("BOLD")==0) styleNo = 1;

     if (style.compareTo("ITALIC")==0) styleNo = 2;

     String foFamily = family;

     // Change any missing font to sans serif
     if (family.startsWith("* "))
     {
       family = "SansSerif";

       foFamily = foFamily.substring(2);
     }

     // The size text, such as "12", is parsed to an int.
     return (new J4LFont(family,styleNo,new Integer(size).intValue(),foFamily));
   }


   private static void selectItem(List list, String value)
   {
      // Matches, case-insensitively, either the value itself or the value with a "* " prefix. Only
      // the first match is selected.
      for (int i=0; i<list.getItemCount(); i++)
        if (list.getItem(i).toUpperCase().compareTo(value.toUpperCase())==0
            || (list.getItem(i).toUpperCase().compareTo("* " + value.toUpperCase())==0))
        {
           list.select(i);

           break;
        }

   }


   public void itemStateChanged(ItemEvent e)
   {
     // Each selection change rebuilds the font for the preview, which also fills in any list left
     // without a selection.
     J4LFont font = getSelectedFont();
     sampleLabel.setFont(font);
   }


   public void actionPerformed(ActionEvent evt)
   {
     String cmd = evt.getActionCommand();

      // The "Ok" button has been hit
      if (cmd.compareTo("OK")==0)
          {
            setVisible(false);
          }

         if (cmd.compareTo("CANCEL")==0)
          {
            cancelled = true;
            setVisible(false);
          }
   }

}
