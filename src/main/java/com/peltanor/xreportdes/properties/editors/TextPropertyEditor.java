/*
 * A single-line text field edits String, int and double properties by reflection. readValue loads
 * the value through the PropertyItem read method, rounds doubles to three decimals and applies the
 * item's editable flag. writeValue converts the text according to the property hint and calls the
 * write method. Each typed key notifies the ValueListener, and the updating flag makes writeValue
 * do nothing while readValue is loading.
 */
package com.peltanor.xreportdes.properties.editors;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

import com.peltanor.xreportdes.properties.PropertyItem;
import com.peltanor.xreportdes.properties.ValueListener;

/**
 *  TextPropertyEditor used to edit String and numeric values independently of the type from the input
 */
public final class TextPropertyEditor extends JTextField implements PropertyBinding, KeyListener
{
	/**
	 * True only while readValue runs, so a writeValue call made during loading returns without
	 * touching the property.
	 */
	private boolean updating=false;
	public ValueListener listener=null;
	/**
	 *  Reads the property value into the field
	 */
	@Override
	final public void readValue(Object o,PropertyItem pi)  {
		updating=true;
		// Keystrokes reach keyTyped only after readValue has run at least once.
		this.addKeyListener(this);
		try   {
			Object retval=pi.getReadMethod().invoke(o, null);
			super.setEditable(pi.isEditable());
			if (retval instanceof Double)  {
				// Rounds to 3 decimal digits
				double d=((Double) retval).doubleValue();
				// Example: 2.34567 becomes 2345.67, which rounds to 2346 and is divided back to
				// 2.346.
				double d2=Math.round(d*1000);
				d2=d2/1000;
				retval=new Double(d2);
			}
			// A null value shows as an empty field.
			super.setText(retval == null ? "" : retval.toString());
		}
		catch(Exception e)  {
			e.printStackTrace();
			System.out.println("Error reading "+pi.getReadMethod().getName()+": "+e.getMessage());
		}
		finally {
			updating=false;
		}
	}
	
	/**
	 *  Writes the field value to the property
	 */
	@Override
	final public void writeValue(Object o,PropertyItem pi)  {
		if (updating) 
			return;
		String hint=pi.getHint();
		Object[] args={null};
		// Hints are compared case-insensitively; a hint that matches none of the three cases
		// leaves args[0] null.
		if (hint.toUpperCase().compareTo("JAVA.LANG.STRING")==0)  {
			args[0]=super.getText();
		}
		try  {
			// Text that does not parse, e.g. "12a" for INT, is reported and leaves args[0] null,
			// and the setter is still invoked with it.
			if (hint.toUpperCase().compareTo("INT")==0)  {
				args[0]=new Integer(super.getText());
			}
			if (hint.toUpperCase().compareTo("DOUBLE")==0)  {
				args[0]=new Double(super.getText());
			}
		}
		catch(Exception e)  {
			System.out.println("Error converting "+super.getText()+": "+e.getMessage());
		}
		try  {
			pi.getWriteMethod().invoke(o, args);
		}
		catch(Exception e)  {
			e.printStackTrace();
			System.out.println("Error writing "+pi.getWriteMethod().getName()+": "+e.getMessage());
		}
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * The listener is told of every typed key.
	 */
	public void keyTyped(KeyEvent e){
		if (listener!=null)
			listener.notifyChange(this);
	}
}
