package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

/**
 * One argument of an EXEC call: @name = value, @value, or a quoted value.
 */
public class VariableReference {
	private String name = null, type = null, value = null,
		operator = null, suffix = null;

	public void setName(String v) {
		name = v;
	}

	public void setType(String t) {
		type = t;
	}

	public void setValue(String v) {
		value = v;
	}

	public String getValue() {
		return value;
	}

	public void setOperator(String op) {
		operator = op;
	}

	public void setSuffix( String s ){
		suffix = s;
	}

	/**
	 * Renders this variable reference.
	 */
	public String toSql( ConversionContext ctx ) {
		StringBuffer buf = new StringBuffer();

		if( name != null ){
			// Names are stored without "@" and get it here.
			buf.append( "@" + name );

			if( type != null )
				buf.append( " " + type + " " );
		}

		if( value != null ){
			// A double-quoted value is written as a single-quoted literal. Any other value is
			// written as a variable with "@".
			if( value.startsWith( "\"" ) && value.endsWith( "\"" ) ) {
				buf.append( " '" + value.substring( 1 , value.length() -1 )+ "' " );
			} else
				buf.append( " @" + value + " " );
		}

		if( operator != null ){
			buf.append( " " + operator + " " );
		}

		if( suffix != null ){
			buf.append( " " + suffix + " " );
		}

		return buf.toString();
	}
}
