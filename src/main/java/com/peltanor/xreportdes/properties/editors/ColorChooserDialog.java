/*
 * Modal AWT dialog for picking a color from a ColorPalette, with a preview label and the public
 * fields hexColor and cancelled as its result. Pressing a palette cell sets hexColor and the
 * preview. OK or a double click hides the dialog, and Cancel also sets cancelled.
 */
package com.peltanor.xreportdes.properties.editors;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/*
   Modal dialog for choosing a color from a palette; a double click on the
   palette closes the dialog.
  */

final class ColorChooserDialog extends Dialog implements ActionListener, MouseListener {
  private ColorPalette palette;
  /**
   * Starts as "0", which decodes to black for the first preview.
   */
  public String hexColor = "0";
  public boolean cancelled = false;

  private Button okButton = new Button("OK");
  private Button cancelButton = new Button("Cancel");
  private Label preview = new Label();
  private Label colorLabel = new Label("Color:");

  /**
   * ColorChooserDialog constructor.
   *
   * @param owner java.awt.Frame
   */
  public ColorChooserDialog(Frame owner) {
    super(owner);
    this.palette = new ColorPalette(this);

    setTitle("Select a color ...");

    setSize(300, 250);
    setLayout(null);
    // Centers the 300 x 250 window on the screen; with the null layout every child below is placed
    // by absolute bounds.
    setBounds(
      (Toolkit.getDefaultToolkit().getScreenSize().width - 300) / 2,
      (Toolkit.getDefaultToolkit().getScreenSize().height - 250) / 2,
      300,
      250);

    okButton.setActionCommand("OK");
    cancelButton.setActionCommand("CANCEL");
    okButton.setBounds(10, 210, 50, 25);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    cancelButton.setBounds(70, 210, 50, 25);
    colorLabel.setBounds(190, 210, 30, 25);
    preview.setBounds(225, 215, 50, 15);
    preview.setBackground(Color.decode("0x" + hexColor));

    setBackground(Color.lightGray);
    palette.setBackground(Color.lightGray);

    palette.setBounds(5, 35, 300, 165);
    palette.addMouseListener(this);

    add(palette);
    add(okButton);
    add(cancelButton);
    add(preview);
    add(colorLabel);
    setModal(true);
  }

  public final void setHexColor(String color) {
    try {
      // Adds the 0x prefix unless the text already starts with it in any case, so "ff0000" becomes
      // "0xff0000"; text that Color.decode rejects leaves preview and hexColor unchanged.
      if (color.toLowerCase().indexOf("0x") != 0) {
        color = "0x" + color;
      }
      Color clr = Color.decode(color);
      preview.setBackground(clr);
      hexColor = color;
    } catch (Exception ex) {
      // invalid color text, keep the current color
    }
  }

  /*
  // Handle button events.
  */
  public final void actionPerformed(ActionEvent e) {
    String comando = e.getActionCommand();
    if (comando.compareTo("OK") == 0) {
      setVisible(false);
    }
    if (comando.compareTo("CANCEL") == 0) {
      cancelled = true;
      setVisible(false);
    }
  }

  public final void mousePressed(MouseEvent e) {
    // Maps the press to one of 18 x 12 cells; with the 300 x 165 palette a cell is 16 x 13 pixels,
    // so a press at (40, 30) hits column 2, row 2, index 38.
    int width = palette.getSize().width / 18;
    int height = palette.getSize().height / 12;

    // find the clicked cell

    int col = e.getX() / width;
    int fil = e.getY() / height;

    int clrIndex = fil * 18 + col;
    // Only the first 216 entries hold palette colors; presses right of the last column or below
    // row 11 are ignored.
    if (col < 18 && clrIndex < 216) {
      int clrInt = palette.colors[fil * 18 + col];
      // Drops the alpha byte that getRGB stores for the basic AWT colors, so the hex text has at
      // most six digits; leading zeros dropped by toHexString still decode to the same color.
      clrInt = clrInt & 0xFFFFFF;
      hexColor = Integer.toHexString(clrInt);
      Color clrNew = Color.decode("0x" + hexColor);
      preview.setBackground(clrNew);
    }
  }

  public final void mouseReleased(MouseEvent e) {
  }

  public final void mouseClicked(MouseEvent e) {
    // A double click accepts: cancelled stays false and the color set by the first press is kept.
    if (e.getClickCount() == 2) {
      setVisible(false);
    }
  }

  public final void mouseEntered(MouseEvent e) {
  }

  public final void mouseExited(MouseEvent e) {
  }
}
