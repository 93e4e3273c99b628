package com.peltanor.xreportdes.property.editor;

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

/**
 * Dialog window used to choose a color.
 * The palette is used in a map of 18 columns by 12 rows.
 */
final class ColorChooserDialog extends Dialog implements ActionListener, MouseListener
{
	// Set to true if selection has been cancelled
	public boolean cancelled = false;

	// Selected color
	public String hexValue = "0";

	// Color palette
	private ColorPaletteCanvas preview = new ColorPaletteCanvas( this );

	// Confirmation and cancellation buttons
	private Button okButton = new Button( "OK" );
	private Button cancelButton = new Button( "Cancel" );

	// Sample of the current selected color
	private Label colorSample = new Label();

	// Label for the sample
	private Label colorLabel = new Label( "Color:" );

	/** Constructor
	 *	@param frame the parent frame
	 */
	public ColorChooserDialog( Frame frame )
	{
		super( frame );
		setTitle( "Select a color ..." );
		setSize( 300, 250 );
		// No layout manager: every component is placed with absolute bounds inside the 300x250
		// window.
		setLayout( null );
		setBounds( ( Toolkit.getDefaultToolkit().getScreenSize().width - 300 ) / 2,
		           ( Toolkit.getDefaultToolkit().getScreenSize().height - 250 ) / 2, 300, 250 );

		// Add action command to the buttons
		// The command will be recognized by the handler
		okButton.setActionCommand( "OK" );
		cancelButton.setActionCommand( "CANCEL" );

		// Set location and add action listeners
		okButton.setBounds( 10, 210, 50, 25 );
		okButton.addActionListener( this );
		cancelButton.addActionListener( this );
		cancelButton.setBounds( 70, 210, 50, 25 );

		// Color label and sample
		colorLabel.setBounds( 190, 210, 30, 25 );
		colorSample.setBounds( 225, 215, 50, 15 );
		// The initial "0" decodes to black.
		colorSample.setBackground( Color.decode( "0x" + hexValue ) );

		// Background of dialog and preview panel is light gray
		setBackground( Color.lightGray );
		preview.setBackground( Color.lightGray );
		preview.setBounds( 5, 35, 300, 165 );
		preview.addMouseListener( this );

		// Add components
		add( preview );
		add( okButton );
		add( cancelButton );
		add( colorSample );
		add( colorLabel );

		// Make it a modal dialog
		setModal( true );
	}

	/** Change the current viewed color
	 *	@param color the currently selected color
	 */
	public final void setColor( String color )
	{
		// Null or undecodable text is ignored, leaving the sample and hexValue unchanged.
		try
		{
			if ( color.toLowerCase().indexOf( "0x" ) != 0 )
				color = "0x" + color;
			colorSample.setBackground( Color.decode( color ) );
			// hexValue keeps the "0x" prefix here, but mousePressed stores bare hex digits, so
			// readers must accept both forms.
			hexValue = color;
		}
		catch ( Exception ex ) {}
	}

	/** Confirmation is required. The color selection window has been confirmed or rejected.
	 *	The accepting or  rejecting codes are "OK or "CANCEL"
	 */
	public final void actionPerformed( ActionEvent event )
	{
		String command;

		// OK leaves cancelled as the caller set it, so callers must reset it to false before each
		// show.
		if ( ( command = event.getActionCommand() ).compareTo( "OK" ) == 0 )
		{
			this.setVisible( false );
		}
		if ( command.compareTo( "CANCEL" ) == 0 )
		{
			cancelled		= true;
			this.setVisible( false );
		}
	}

	/** Called by the mouse hook when mouse button is pressed.
	 *	This method selects the palette color under the mouse
	 */
	public final void mousePressed( MouseEvent e )
	{
		// Convert mouse position to matrix position
		int column, row;

		// The number of columns and rows is hardcoded using the next coefficients
		int ncol = preview.getSize().width/18;
		// Cell size comes from the panel size. At 300x165 that gives 300/18 = 16 by 165/12 = 13
		// pixel cells.
		int nrow = preview.getSize().height/12;

		// ASCII representation of the color
		byte b[] = new byte[6];

		// We'll fill it up it with "0"
		for ( int i=0; i<6; i++ )
			b[i] = '0';

		// Find the choosen column and row
		column = e.getX()/ncol;
		// Cells are indexed row*18+column over 18x12 = 216 entries; a press outside that grid is
		// ignored.
		row = e.getY()/nrow;

		// We are out of the preview's boundaries !
		if ( column >= 18 || row >= 12 )
			return;

		// Get the color code
		hexValue = Integer.toHexString( preview.colors[row*18+column] & 0xFFFFFF );

		// Show the selected color in the sample
		colorSample.setBackground( Color.decode( "0x" + hexValue ) );
	}

	/** Mouse has been released over the preview color panel */
	public final void mouseReleased( MouseEvent e )
	{
	}

	/** User double-clicked on the preview color panel to select a color
	 * @param	e the mouse event
	 */
	public final void mouseClicked( MouseEvent e )
	{
		// A double click closes the dialog as OK, keeping the color chosen by the press.
		if ( e.getClickCount() == 2 )
			this.setVisible( false );
	}

	/** Mouse has entered the preview color panel */
	public final void mouseEntered( MouseEvent e )
	{
	}

	/** Mouse has exited the preview color panel */
	public final void mouseExited( MouseEvent e )
	{
	}
}
