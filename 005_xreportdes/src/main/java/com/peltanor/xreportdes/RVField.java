/*
 * Design-time wrapper for a report data field: it swaps the base object's model for an RField and
 * exposes each field attribute through getProp/setProp pairs, with getList methods supplying
 * option labels and getAllowedPropertyInArea choosing which subtotal properties are offered by
 * area type. paint draws the current value, or the field name while no value is set, at the
 * designer's resolution. export writes the attributes as KEY=value lines with the key padded to
 * eight characters and each line ending in CR LF. cloneFlavour copies the same attributes from one
 * RField model to another.
 */
package com.peltanor.xreportdes;

import com.peltanor.xreport.RField;
import com.peltanor.xreport.RObject;
import com.peltanor.xreport.exp.Evaluator;
import com.peltanor.xreport.fonts.J4LFont;

import java.awt.Color;
import java.awt.Graphics;
import java.io.OutputStreamWriter;
import java.util.Vector;

/**
 * Represents a visual field.<br>
 * 
 */
public class RVField extends RVObject {
	// an Evaluator is instantiated once when the class is loaded
	static {
		new Evaluator( );
	}

	/**
	 * Creates a new RField.
	 */
	public RVField( ) {
		// The name is read from the model the superclass already created, before robject is
		// replaced, and is then copied onto the new RField so the object keeps its name.
		String name = this.robject.name;
		robject = new RField( );
		this.robject.name = name;
		// The default value starts as the field's own name, so a fresh field shows that name until
		// a real value is set.
		robject.setdefaultValue( getPropName( ) );
		drawBorder = true;
		drawName = false;
		DBAware = true; // This flag indicates that this object is aware of DB
						// info
	}

	public void export( OutputStreamWriter writer, RObject robject ) {
		try {
			// If robject is not an RField this cast throws, and the catch below prints the trace
			// and returns before anything is written for this object.
			RField rObjectField = (RField)robject;
			super.export( writer, rObjectField );
			updateCM( );
			// If an exception is thrown part way through, the lines already written stay in the
			// output and the remaining keys are skipped.
			writer
					.write( "FCOLOR  ="
									+ colorToString( rObjectField.fontColor )
									+ ( char ) ( 13 ) + ( char ) ( 10 ) );
			writer.write( "FONT    ="
					+ fontToString( rObjectField.fontType ) + ( char ) ( 13 )
					+ ( char ) ( 10 ) );
			writer.write( "FORMAT  =" + rObjectField.format
					+ ( char ) ( 13 ) + ( char ) ( 10 ) );

			writer.write( "VALUE   ="
					+ rObjectField.getdefaultValue( ) + ( char ) ( 13 )
					+ ( char ) ( 10 ) );
			writer.write( "ALIGN   ="
					+ rObjectField.align + ( char ) ( 13 ) + ( char ) ( 10 ) );

			String multiLine = "0";

			if ( rObjectField.multiLine ) {
				multiLine = "1";
			}
			writer.write( "MULTILIN="
					+ multiLine + ( char ) ( 13 ) + ( char ) ( 10 ) );

			// The multiLine variable is reused here for the preserveLineFeed flag, so MULTILIN and
			// KEEPLF are each written from their own flag.
			if ( rObjectField.preserveLineFeed ) {
				multiLine = "1";
			} else {
				multiLine = "0";
			}
			writer.write( "KEEPLF  ="
					+ multiLine + ( char ) ( 13 ) + ( char ) ( 10 ) );

			// the hidden flag is also written for EVAL
			String hidden = "0";

			if ( rObjectField.isHidden ) {
				hidden = "1";
			}
			writer
					.write( "HIDDEN  =" + hidden + ( char ) ( 13 ) + ( char ) ( 10 ) );
			writer
					.write( "MAXLEN  ="
									+ rObjectField.maxLen + ( char ) ( 13 )
									+ ( char ) ( 10 ) );
			writer
					.write( "EXPAND  =" + ( rObjectField.expand ? "1" : "0" ) + ( char ) ( 13 ) + ( char ) ( 10 ) );
			writer.write( "COMPRESS="
					+ ( rObjectField.compress ? "1" : "0" ) + ( char ) ( 13 ) + ( char ) ( 10 ) );
			writer
					.write( "EVAL    =" + hidden + ( char ) ( 13 ) + ( char ) ( 10 ) );
			writer
					.write( "USERATTR="
									+ rObjectField.userFOAttributes
									+ ( char ) ( 13 ) + ( char ) ( 10 ) );

			String isInput = "0";

			if ( rObjectField.isInputField ) {
				isInput = "1";
			}
			writer.write( "ISINPUT ="
					+ isInput + ( char ) ( 13 ) + ( char ) ( 10 ) );

			String isReadOnly = "0";

			if ( rObjectField.isReadOnly ) {
				isReadOnly = "1";
			}
			writer.write( "ISREAD  ="
					+ isReadOnly + ( char ) ( 13 ) + ( char ) ( 10 ) );

			String isMandatory = "0";

			if ( rObjectField.isMandatory ) {
				isMandatory = "1";
			}
			writer.write( "ISMANDAT="
					+ isMandatory + ( char ) ( 13 ) + ( char ) ( 10 ) );

			String useForSubtotal = "0";

			if ( rObjectField.useForSubtotal ) {
				useForSubtotal = "1";
			}
			writer.write( "USESUBT ="
					+ useForSubtotal + ( char ) ( 13 ) + ( char ) ( 10 ) );

			// These values are concatenated as they stand, so a null subtotal string is written as
			// the text "null".
			writer.write( "SUBTTYPE="
									+ rObjectField.subTotalType
									+ ( char ) ( 13 ) + ( char ) ( 10 ) );
			writer.write( "SUBTREF ="
					+ rObjectField.subtotalRef + ( char ) ( 13 ) + ( char ) ( 10 ) );

			writer.write( "SUBTCST1="
									+ rObjectField.subtotalCst1
									+ ( char ) ( 13 ) + ( char ) ( 10 ) );
			writer.write( "SUBTCST2="
									+ rObjectField.subtotalCst2
									+ ( char ) ( 13 ) + ( char ) ( 10 ) );

		} catch ( Exception e ) {
			e.printStackTrace( );
			return;
		}
	}

	/**
	 * Copies every listed attribute from toClone onto cloned, and both must be RField models or
	 * the casts throw. Font, colour and strings are assigned as references, so after the call both
	 * models share those objects.
	 */
	protected void cloneFlavour( RObject cloned, RObject toClone ) {
		( ( RField ) cloned ).fontColor = ( ( RField ) toClone ).fontColor;
		( ( RField ) cloned ).fontType = ( ( RField ) toClone ).fontType;
		( ( RField ) cloned ).align = ( ( RField ) toClone ).align;
		( ( RField ) cloned ).format = ( ( RField ) toClone ).format;
		( ( RField ) cloned ).setdefaultValue( ( ( RField ) toClone ).getdefaultValue( ) );
		( ( RField ) cloned ).expand = ( ( RField ) toClone ).expand;
		( ( RField ) cloned ).compress = ( ( RField ) toClone ).compress;
		( ( RField ) cloned ).multiLine = ( ( RField ) toClone ).multiLine;
		( ( RField ) cloned ).preserveLineFeed = ( ( RField ) toClone ).preserveLineFeed;
		( ( RField ) cloned ).rotation = ( ( RField ) toClone ).rotation;
		( ( RField ) cloned ).totalFunctionsScope = ( ( RField ) toClone ).totalFunctionsScope;
		( ( RField ) cloned ).useForSubtotal = ( ( RField ) toClone ).useForSubtotal;
		( ( RField ) cloned ).subTotalType = ( ( RField ) toClone ).subTotalType;
		( ( RField ) cloned ).subtotalCst1 = ( ( RField ) toClone ).subtotalCst1;
		( ( RField ) cloned ).subtotalCst2 = ( ( RField ) toClone ).subtotalCst2;
		( ( RField ) cloned ).subtotalRef = ( ( RField ) toClone ).subtotalRef;
		( ( RField ) cloned ).isInputField = ( ( RField ) toClone ).isInputField;
		( ( RField ) cloned ).isReadOnly = ( ( RField ) toClone ).isReadOnly;
		( ( RField ) cloned ).isMandatory = ( ( RField ) toClone ).isMandatory;
		( ( RField ) cloned ).isHidden = ( ( RField ) toClone ).isHidden;
		( ( RField ) cloned ).maxLen = ( ( RField ) toClone ).maxLen;
		( ( RField ) cloned ).userFOAttributes = ( ( RField ) toClone ).userFOAttributes;
	}

	/**
	 * Paints the field.
	 * 
	 * @param g
	 *            Graphics
	 */
	public void paint( Graphics g ) {
		// When no value has been entered the field's name is painted instead, so an empty field
		// stays visible in the designer.
		String value = this.getPropValue( );
		if ( value.length( ) == 0 ) {
			value = this.getPropName( );
		}
		// updateCM runs first, then the model is converted to pixels for the designer's
		// resolution, so print below draws at the current resolution.
		updateCM( );
		( ( RField ) robject ).convertToPixels( this.area.designer.getResolution( ) );
		super.paint( g );
		( ( RField ) robject ).print( g, 0, -2, value );
	}

	public String getPropFormat( ) {
		return ( ( RField ) robject ).format;
	}

	/**
	 * Setting the format also sets dateFormat to the same pattern, so one property drives both,
	 * while reading returns only format.
	 */
	public void setPropFormat( String s ) {
		( ( RField ) robject ).format = s;
		( ( RField ) robject ).dateFormat = s;
	}

	public String getPropValue( ) {
		// The stored default value is cast to String, so this property assumes the model holds
		// text.
		return ( String ) ( this.robject.getdefaultValue( ) );
	}

	public void setPropValue( String s ) {
		this.robject.setdefaultValue( s );

	}

	public void setPropAlign( int newAlign ) {
		( ( RField ) robject ).align = newAlign;
	}

	public int getPropAlign( ) {
		return ( ( RField ) robject ).align;
	}

	/**
	 * Labels offered in the editor for the Align property, paired by name with getPropAlign and
	 * setPropAlign.
	 */
	public String[] getListAlign( ) {
		String[] temp = { "RIGHT", "LEFT", "CENTER" };
		return temp;
	}

	public J4LFont getPropFont( ) {
		return ( ( RField ) robject ).fontType;
	}

	public Color getPropFont_Color( ) {
		return ( ( RField ) robject ).fontColor;
	}

	public void setPropFont( J4LFont f ) {
		( ( RField ) robject ).fontType = f;
	}

	public void setPropFont_Color( Color c ) {
		( ( RField ) robject ).fontColor = c;
	}

	/**
	 * With no model yet, Constant reads as false and the setter does nothing, whereas the other
	 * accessors cast robject without a check.
	 */
	public boolean getPropConstant( ) {
		if ( robject == null ) return false;
		return this.robject.isConstant( );
	}

	public void setPropConstant( boolean b ) {
		if ( robject == null ) return;
		this.robject.setConstant( b );
	}

	public boolean getPropIsInputField( ) {
		return ( ( RField ) robject ).isInputField;
	}

	public void setPropIsInputField( boolean b ) {
		( ( RField ) robject ).isInputField = b;

	}

	public boolean getPropIsMandatory( ) {
		return ( ( RField ) robject ).isMandatory;
	}

	public void setPropIsMandatory( boolean b ) {
		( ( RField ) robject ).isMandatory = b;

	}

	public boolean getPropIsReadOnly( ) {
		return ( ( RField ) robject ).isReadOnly;
	}

	public void setPropIsReadOnly( boolean b ) {
		( ( RField ) robject ).isReadOnly = b;

	}

	/**
	 * InputHidden is the model's isHidden flag, which export writes under HIDDEN and also under
	 * EVAL.
	 */
	public boolean getPropIsInputHidden( ) {
		return ( ( RField ) robject ).isHidden;
	}

	public void setPropIsInputHidden( boolean b ) {
		( ( RField ) robject ).isHidden = b;
	}

	public int getPropMaxLen( ) {
		return ( ( RField ) robject ).maxLen;
	}

	public void setPropMaxLen( int m ) {
		( ( RField ) robject ).maxLen = m;
	}

	public boolean getPropMultiline( ) {
		return ( ( RField ) robject ).multiLine;
	}

	public void setPropMultiline( boolean b ) {
		( ( RField ) robject ).multiLine = b;
	}

	public boolean getPropPreserveLineFeed( ) {
		return ( ( RField ) robject ).preserveLineFeed;
	}

	public void setPropPreserveLineFeed( boolean b ) {
		( ( RField ) robject ).preserveLineFeed = b;
	}

	public boolean getPropUse_for_subtotal( ) {
		return ( ( RField ) robject ).useForSubtotal;
	}

	public void setPropUse_for_subtotal( boolean b ) {
		( ( RField ) robject ).useForSubtotal = b;
	}

	public int getPropSubtotal_type( ) {
		return ( ( RField ) robject ).subTotalType;
	}

	public void setPropSubtotal_type( int i ) {
		( ( RField ) robject ).subTotalType = i;
	}

	/**
	 * Labels for the Subtotal_type property, whose value is the int subTotalType that export
	 * writes under SUBTTYPE.
	 */
	public String[] getListSubtotal_type( ) {
		String[] temp = { "CURRENT VALUE", "SUM", "CONSTANT" };
		return temp;
	}

	public String getPropSubtotal_Cst1( ) {
		return ( ( RField ) robject ).subtotalCst1;
	}

	public void setPropSubtotal_Cst1( String s ) {
		( ( RField ) robject ).subtotalCst1 = s;

	}

	public String getPropSubtotal_Cst2( ) {
		return ( ( RField ) robject ).subtotalCst2;
	}

	public void setPropSubtotal_Cst2( String s ) {
		( ( RField ) robject ).subtotalCst2 = s;
	}

	public String[] getListSubtotal_when( ) {
		String[] temp = { "ALWAYS", "NOT IN LAST PAGE" };
		return temp;
	}

	public String getPropSubtotal_ref( ) {
		return ( ( RField ) robject ).subtotalRef;
	}

	public void setPropSubtotal_ref( String s ) {
		( ( RField ) robject ).subtotalRef = s;
	}

	/**
	 * Collects the names of every RVField in every area of the designer whose Use_for_subtotal
	 * flag is set, in area order and then object order. This field is included when it is flagged,
	 * and duplicate names are kept.
	 */
	public String[] getListSubtotal_ref( ) {
		Vector fields = new Vector( );
		RVAreaPanel rObject[] = area.designer.getAreas( );

		for ( int i = 0; i < rObject.length; i++ ) {
			Vector objects = rObject[i].area.getObjects( );
			for ( int j = 0; j < objects.size( ); j++ ) {
				Object field = objects.elementAt( j );
				if ( field instanceof RVField ) {
					if ( ( ( RVField ) field ).getPropUse_for_subtotal( ) ) {
						fields.add( ( ( RVField ) field ).getPropName() );
					}
				}
			}
		}

		String[] temp;

		// Slot 0 holds an empty entry ahead of the names. For example, two flagged fields A and B
		// give {"", "A", "B"}, and no flagged fields give {""}.
		temp = new String[fields.size( ) + 1];
		temp[0] = "";
		for ( int i = 0; i < fields.size( ); i++ ) {
			temp[i + 1] = ( String ) ( fields.elementAt( i ) );
		}
		return temp;
	}

	/**
	 * Property names are compared ignoring case. In areas of type 1 or 2, Subtotal_ref is offered
	 * and Use_for_subtotal, Subtotal_type, Subtotal_Cst1 and Subtotal_Cst2 are hidden; in any
	 * other area it is the other way round. Every other property is allowed in every area.
	 */
	public boolean getAllowedPropertyInArea( String property ) {

		if ( property.equalsIgnoreCase( "Subtotal_ref" ) ) {
			if ( area.reportArea.getAreaType( ) == 1
					|| area.reportArea.getAreaType( ) == 2 ) {
				return true;
			}
			return false;
		}
		if ( property.equalsIgnoreCase( "Subtotal_Cst1" ) ) {
			if ( area.reportArea.getAreaType( ) == 1
					|| area.reportArea.getAreaType( ) == 2 ) {
				return false;
			}
			return true;
		}
		if ( property.equalsIgnoreCase( "Subtotal_Cst2" ) ) {
			if ( area.reportArea.getAreaType( ) == 1
					|| area.reportArea.getAreaType( ) == 2 ) {
				return false;
			}
			return true;
		}

		if ( property.equalsIgnoreCase( "Use_for_subtotal" ) ) {
			if ( area.reportArea.getAreaType( ) == 1
					|| area.reportArea.getAreaType( ) == 2 ) {
				return false;
			}
			return true;
		}

		if ( property.equalsIgnoreCase( "Subtotal_type" ) ) {
			if ( area.reportArea.getAreaType( ) == 1
					|| area.reportArea.getAreaType( ) == 2 ) {
				return false;
			}
			return true;
		}

		return true;
	}

	/**
	 * Free-form attribute text kept on the model and written by export under USERATTR.
	 */
	public String getPropUserFOAttributes( ) {
		return ( ( RField ) robject ).userFOAttributes;
	}

	public void setPropUserFOAttributes( String s ) {
		( ( RField ) robject ).userFOAttributes = s;
	}
}
