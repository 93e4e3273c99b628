/*
 * Edits a J4LFont property with a "Font ..." button and a sample label drawn in the current font.
 * The button preselects a FontFamilyChooser from the current font and shows it; after OK, the
 * editor stores the chosen font and passes itself to the callback. readProperty loads the font
 * from the bean's getter, and writeProperty hands the current font to the setter, both by
 * reflection.
 */
package com.peltanor.xreportdes.property.editor;

import com.peltanor.xreport.fonts.J4LFont;
import com.peltanor.xreportdes.properties.PropertyItem;
import com.peltanor.xreportdes.properties.ValueCallback;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is a property editor for fonts. It displays a sample label and a
 * button that, when pressed, opens the font chooser dialog.
 */
 public final class FontEditor extends JPanel implements PropertyBinding, ActionListener
 {
   private JButton fontButton = new JButton("Font ...");
   private JLabel sample = new JLabel("Example");
   private FontDialog fontDialog;
   public ValueCallback listener = null;
   /**
    * Used until readProperty or the dialog supplies a font. Because applyFont ignores null,
    * writeProperty always has a non-null font to pass.
    */
   private J4LFont font = new J4LFont("Arial",0,10,"Arial");

   public FontEditor(Frame owner)
   {
     // Built once per editor, kept hidden, and reused for each button press.
     fontDialog = new FontFamilyChooser(owner);
     fontDialog.setVisible(false);
     fontButton.setBorder( BorderFactory.createRaisedBevelBorder() );
     fontButton.setFont(new Font("Arial",0,10));
     this.setLayout( new BoxLayout( this,BoxLayout.LINE_AXIS ) );
     sample.setPreferredSize(new Dimension(100,20));
     sample.setBorder( BorderFactory.createEmptyBorder() );
     fontButton.setPreferredSize(new Dimension(50,20));
     fontButton.setMinimumSize(new Dimension(50,20));
     fontButton.setMaximumSize(new Dimension(50,20));
     fontButton.addActionListener(this);
     fontButton.setActionCommand("MORE"); 
     this.add(sample);
     this.add(fontButton);
   }

   private void applyFont(J4LFont font)
   {
     // A null font, such as one from a getter returning null, leaves the current font and the
     // sample unchanged.
     if (font!=null) 
     {
       this.font = font;
       sample.setFont(this.font);
     }
   }

   public void actionPerformed(ActionEvent evt)
   {
     String cmd = evt.getActionCommand();

     if (cmd.compareTo("MORE")==0)
     {
       fontDialog.selectFont(font); 
       // Cleared before each showing because the dialog sets cancelled only on Cancel. Without
       // this, one cancel would make every later OK be ignored.
       fontDialog.cancelled = false;
       fontDialog.setVisible(true);
       

       // setVisible returns only once the modal dialog is hidden, so the flag reflects this
       // showing.
       if (!fontDialog.cancelled)  // pressed OK
       {
         applyFont(fontDialog.getSelectedFont()); 

         if (listener!=null) listener.accept(this);
       }

     }

   }

  /**
   * Implementation for the PropertyBinding interface.
   */
  public void readProperty(Object obj,PropertyItem item)
    { 
      try
      {
        applyFont((J4LFont) item.getReadMethod ().invoke (obj,null));
      }
      catch (Exception ie)
      {
        ie.printStackTrace();
        System.out.println("Error reading "+item.getReadMethod().getName()+": "+ie.getMessage());
      }
    }

  /**
   * Implementation for PropertyBinding interface
   */
    public void writeProperty(Object obj,PropertyItem item)
    {
      // Writes the current font, the same one the dialog is preselected from.
      Object []params = {font} ;

      try
      {
        item.getWriteMethod ().invoke (obj,params);
      }
      catch (Exception ie)
      {
        ie.printStackTrace();
        System.out.println("Error writing "+item.getWriteMethod().getName()+": "+ie.getMessage());
      }
    }
 }
