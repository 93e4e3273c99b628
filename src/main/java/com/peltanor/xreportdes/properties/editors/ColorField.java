package com.peltanor.xreportdes.properties.editors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.peltanor.xreportdes.properties.PropertyItem;
import com.peltanor.xreportdes.properties.ValueListener;

/**
 * Component used to edit color properties,
 * Includes a color swatch.
 * A button to display the more colors window is also included.
 */
public final class ColorField extends JPanel implements PropertyBinding, ActionListener, FocusListener {

	// Editable text field containing color definition
	private JTextField textField = new JTextField();

	// Disabled text field showing the color
	private JTextField colorSwatch = new JTextField();

	// Button to pop-up more colors window
	private JButton moreButton = new JButton( "Color ..." );

	// Window for more colors
	private ColorChooserDialog colorDialog;

	// Callback for changes to text field !
	public ValueListener listener = null;

	/** Constructor */
	public ColorField( Frame frame )
	{
		// A single chooser is created hidden and reused on every "Color ..." press.
		colorDialog = new ColorChooserDialog( frame );
		colorDialog.setVisible( false );

		// Button
		moreButton.setBorder( BorderFactory.createRaisedBevelBorder() );
		moreButton.setFont( new Font( "Arial", 0, 10 ) );

		// Panel
		this.setLayout( new BoxLayout( this, BoxLayout.LINE_AXIS ) );
		this.setSize( 150, 20 );
		this.setBackground( Color.lightGray );

		// Text field
		textField.addFocusListener( this );
		textField.setPreferredSize( new Dimension( 72, 20 ) );
		textField.setBorder( BorderFactory.createEmptyBorder() );

		// Swatch
		colorSwatch.setEnabled( false );
		colorSwatch.setBorder( BorderFactory.createEmptyBorder() );
		colorSwatch.setPreferredSize( new Dimension( 8, 20 ) );
		colorSwatch.setMinimumSize( new Dimension( 8, 20 ) );
		colorSwatch.setMaximumSize( new Dimension( 8, 20 ) );

		// A "more ..." button is used to pop up the swatch selection
		moreButton.setPreferredSize( new Dimension( 50, 20 ) );
		moreButton.setMinimumSize( new Dimension( 50, 20 ) );
		moreButton.setMaximumSize( new Dimension( 50, 20 ) );
		moreButton.addActionListener( this );
		moreButton.setActionCommand( "MORE" );

		// Add the text field, swatch (Non editable) and more button
		this.add( textField );
		this.add( colorSwatch );
		this.add( moreButton );
	}

	/** Sets color text
	 *	@param color the color value in string
	 */
	private void setColorText( String color )
	{
		textField.setText( color );
		updateSwatch();
	}

	/** Updates color swatch
	 */
	private void updateSwatch()
	{
		// Color.decode takes "0x"/"#" hex or decimal text, for example "0xFF0000" is red.
		// Undecodable text shows light gray.
		Color decodedColor;

		try
		{
			decodedColor	= Color.decode( textField.getText() );
		}
		catch ( Exception ex )
		{
			decodedColor	= Color.lightGray;
		}
		colorSwatch.setBackground( decodedColor );
	}

	/** The text field has lost focus */
	public final void focusLost( FocusEvent e )
	{
		// The swatch is refreshed before the binding fires because writeValue stores the swatch
		// background, not the text.
		updateSwatch();
		if ( listener != null )
			listener.notifyChange( this );
	}

	/** The text field has gained focus. Ignored */
	public final void focusGained( FocusEvent e ) {}

	/** The "more ..." button has been pressed.
	 *	If a greater palette of colors is required, asks to the more colors window
	 *	@param event the action that fired this call
 	 */
	public final void actionPerformed( ActionEvent event )
	{
		String command;

		// cancelled is reset before showing because the chooser only ever sets it to true. The
		// modal setVisible(true) blocks until the chooser hides, so hexValue is final when read. A
		// missing "0x" is added so the text decodes as hex.
		if ( (command = event.getActionCommand()).compareTo( "MORE" ) == 0 )
		{
			// If more colors selected display the more colors dialog.
			colorDialog.cancelled = false;
			colorDialog.setHexColor( textField.getText() );
			colorDialog.setVisible( true );

			if ( ! colorDialog.cancelled )
			{
				if ( colorDialog.hexColor.toLowerCase().indexOf( "0x" ) == 0 )
					setColorText( colorDialog.hexColor );
				else
					setColorText( "0x" + colorDialog.hexColor );
				if ( listener != null )
					listener.notifyChange( this );
			} // if ( ! colorDialog.cancelled )
		} // if ( (command = event.getActionCommand()).compareTo( "MORE" ) == 0 )
	} // public final void actionPerformed( ActionEvent event )

	/** Load a color property. Updates the text field and sets the color swatch to the corresponding color.
	 *	@param instance the instance for which the properties are being displayed
	 *	@param property the property to load
	 */
	public final void readValue( Object instance, PropertyItem property )
	{
		// Get the user property
		Object value;
		Color color;
		int intColor;

		String textColor;
		try
		{
			// Invoke the getter to get the color attribute.
			value	= property.getReadMethod().invoke(instance, null );
			// A null property shows empty text and a gray swatch; writeValue then writes null back.
			if ( value == null )
			{
				textField.setText( "" );
				colorSwatch.setBackground( Color.lightGray );
			}
			else
			{
				// Get the chain of integers that define the color.
				color = ( Color ) value;

				intColor = color.getRed();
				// Shifting by 8 twice moves red up 16 bits, giving 0xRRGGBB: (255,128,0) becomes
				// 0xff8000. toHexString drops leading zeros, so (0,0,255) gives "0xff", which
				// still decodes to blue.
				intColor = (intColor << 8 << 8 ) + (color.getGreen() << 8 ) + color.getBlue();

				textColor = "0x" + Integer.toHexString( intColor );


				// Update the text field and swatch color.
				textField.setText( textColor );
				colorSwatch.setBackground( color );
			} // if ( value == null )
		} // try
		catch ( Exception ex )
		{
			ex.printStackTrace();
			System.out.println( "Error reading " + property.getReadMethod().getName() + ": " + ex.getMessage() );
		}
	} // public void readValue( Object instance, PropertyItem property )

	/** Save a color property
	 */
	public final void writeValue( Object instance, PropertyItem property )
	{
		// Used to invoke setter method for property
		Object arguments[] = new Object[1];

		try
		{
			// Empty text saves null. Otherwise the swatch color is saved, so undecodable text
			// saves light gray.
			arguments[0] = textField.getText().length() == 0 ? null : colorSwatch.getBackground();

			// Invoke save method
			property.getWriteMethod().invoke( instance, arguments );
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
			System.out.println( "Error writing " + property.getWriteMethod().getName() + ": " + ex.getMessage() );
		}
	}
}
