/*
 * Stores cursor details set one by one and renders them as DEALLOCATE followed by the cursor name,
 * at the context's current indent.
 */
package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

public class DeallocateStatement {
	
	private String sensitivity = null;
	private String scrollMode = null ;
	private String cursorType = null ;
	private String cursorName = null;	
	private String cursorSource = null ;		

	public DeallocateStatement(){}

	public void setSensitivity( String str ){
		sensitivity = str;
	}	

	public void setScrollMode( String str ){
		scrollMode = str;
	}

	public void setCursorType( String str ){
		cursorType = str;
	}		

	public void setCursorName( String str ){
		cursorName = str;
	}

	public void setCursorSource( String str ){
		cursorSource = str;
	}

	public String toSql(ConversionContext ctx) {
		StringBuffer buf = new StringBuffer();

		buf.append(ctx.indent + "DEALLOCATE " );
		// A cursor name that was never set is appended by StringBuffer as the text null.
		buf.append( cursorName );

		return buf.toString();
	}
}
