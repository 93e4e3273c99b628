/*
 * Swing text field that shows one reflected bean property and writes edits back to it. loadValue
 * fills the text from the method returned by property.getWriteMethod(), invoked with no arguments.
 * saveValue converts the text to a String, Integer or Double according to the property's type name
 * and passes it to the method returned by getReadMethod(). Each typed key is reported to the
 * optional binding callback.
 */
package com.peltanor.xreportdes.property.editor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

import com.peltanor.xreportdes.properties.PropertyItem;
import com.peltanor.xreportdes.properties.ValueCallback;

/**
 * Text field properties editor component
 */
public final class BoundTextField extends JTextField implements PropertyBinding, KeyListener {

	/**
	 * True only while loadValue runs; saveValue returns at once while it is set, so a save
	 * triggered during loading writes nothing back.
	 */
	private boolean updating = false;

	// Callback to be invoked when a key is typed
	public ValueCallback binding = null;

	public BoundTextField() {
	}

	public final void loadValue( Object instance, PropertyItem property ) {
		Object value;

		updating = true;

		addKeyListener(this);

		try {
			value	= property.getWriteMethod().invoke(instance, null );
			super.setEditable( property.isEditable() );

			// Doubles are rounded to three decimals for display: 1.23456 times 1000 is 1234.56,
			// which rounds to 1235 and shows as 1.235.
			if ( value instanceof Double )
			{
				double d = ((Double)value).doubleValue();
				d *= 1000;
				d = Math.round( d );
				d /= 1000;
				value = new Double ( d );
			} // if ( value instanceof Double )


			// A null value throws here and lands in the catch, which leaves the previous text in
			// place.
			super.setText( value.toString() );
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
			System.out.println( "Error reading " + property.getWriteMethod().getName() + ": " + ex.getMessage() );
		}
		finally
		{
			updating = false;
		}

	} // public void loadValue( Object instance, PropertyItem property )

	public final void saveValue( Object instance, PropertyItem property ) {
		if ( updating )
			return;

		String propertyType = property.getClassType();
		Object value[] = new Object[1];

		// Type names are compared in upper case, so "int" and "INT" match alike; a type matching
		// none of the three, or text that fails to parse, leaves value[0] null, and null is what
		// gets passed to the method.
		if ( propertyType.toUpperCase().compareTo( "JAVA.LANG.STRING" ) == 0 )
			value[0] = super.getText();
		try
		{
			if ( propertyType.toUpperCase().compareTo( "INT" ) == 0 )
				value[0] = new Integer( super.getText() );
			if ( propertyType.toUpperCase().compareTo( "DOUBLE" ) == 0 )
				value[0] = new Double( super.getText() );
		}
		catch ( Exception ex )
		{
			System.out.println( "Error converting " + super.getText() + ": " + ex.getMessage() );
		}

		try
		{
			property.getReadMethod().invoke(instance, value );
		}
		catch ( Exception ex ) {
			ex.printStackTrace();
			System.out.println( "Error writing " + property.getReadMethod().getName() + ": " + ex.getMessage() );
		}
	} // public void saveValue( Object instance, PropertyItem property   )

	public final void keyPressed(KeyEvent e) {
	}

	public final void keyReleased(KeyEvent e) {
	}

	/**
	 * Fires on every typed character, not only when editing ends.
	 */
	public final void keyTyped(KeyEvent e) {

		if ( binding != null )
			binding.accept( this );

	}

}
