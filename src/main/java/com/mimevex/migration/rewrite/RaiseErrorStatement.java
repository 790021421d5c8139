package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;
import com.mimevex.sqlconv.mssql.Column;

import java.util.ArrayList;

/**
 * RAISERROR statement.
 */
public class RaiseErrorStatement {

	private String errorNumber = null;
	private CommentBlock prefix = null;
	private ArrayList arguments = null;

	/**
	 * Creates a new instance of RaiseErrorStatement
	 */
	public RaiseErrorStatement() {}

	public void setErrorNumber(String str) {
		errorNumber = str;
	}

	public void setPrefix(CommentBlock blk) {
		prefix = blk;
	}

	/**
	 * Severity, message and state are accepted but not stored. The output always uses severity 16
	 * and state 1.
	 */
	public void setSeverity(String str) {}
	public void setMessage(String str) {}

	public void setArguments(ArrayList aList) {
		arguments = aList;
	}

	public void setState(String str) {}

	/**
	 * Renders this statement in RAISERROR syntax.
	 */
	public String toSql(ConversionContext ctx) {
		// set once a literal message has been written
		boolean replace = false;

		StringBuffer buf = new StringBuffer();
		StringBuffer optMsg = new StringBuffer();
		Object msgNo = errorNumber;
		int mCnt = 0;

		if (prefix != null) buf.append(prefix.render(ctx));
		buf.append(ctx.indent + "RAISERROR ( ");

		// Item 0 is the error number and item 1 the message. Later items are commas and
		// substitution arguments.
		if (arguments != null && arguments.size() > 0) {
			int cnt = arguments.size();
			msgNo = arguments.get(0);

			for (int i = 1; i < cnt; i++) {
				String s = arguments.get(i).toString().trim();

				// ignore commas
				if (s.equals(",")) continue;

				// a variable as the first argument is used as the whole message
				if (s.startsWith("@") && i == 1) {
					buf.append(s + ", 16, 1");
					break;
				}

				// A double-quoted message is rewritten with single quotes.
				if (i == 1 && s.startsWith("\"") && s.endsWith("\"")) {
					replace = true;
					s = s.substring(1, s.length() - 1).replaceAll("'", "''");
					buf.append("'" + replaceFormatSpecifiers(s, cnt, ctx) + "', 16, 1");
				}
				else if(i == 1 && s.startsWith("'") && s.endsWith("'")) {
					replace = true;
					buf.append(replaceFormatSpecifiers(s, cnt, ctx) + ", 16, 1");
				}
				else {
					// Anything that is not a comma or a quoted message is a substitution argument,
					// kept in source order.
					optMsg.append(", ");
					optMsg.append(s);
					mCnt++;
				}
			}
		}

		if (replace)
			buf.append(optMsg);
		else {
			String no = (String) msgNo;

			// With arguments but no literal message, a generic text gets one %s per argument.
			// Number 20001 with @a and @b gives 'The Error Message for the Error Number 20001, %s,
			// %s', 16, 1, @a, @b.
			if (mCnt != 0) {
				buf.append("'The Error Message for the Error Number " + no);

				for (int i = 1; i <= mCnt; i++) buf.append(", %s");

				buf.append("', 16, 1" + optMsg);
			}
			else
				buf.append(no + ", 16, 1");
		}

		buf.append(" )");
		return buf.toString();
	}

	/*
	 * Replaces %n! placeholders with %d or %s, depending on the declared
	 * type of the matching variable argument.
	 */
	private String replaceFormatSpecifiers(String str , int cnt , ConversionContext ctx ){
		// A digit followed by "!" is replaced by %d when the matching variable is declared int,
		// otherwise by %s.
		int startIndex = 0;

		if( str.indexOf("%") != -1 ){
			while( str.indexOf( "%" , startIndex) != -1 ){
				int index = str.indexOf( "%" , startIndex );

				if( index == str.length() - 2) //means error
					return str;
				
				int length = 3;

				if( ( index + 3 ) >= str.length() )
					length = 2;

				String v = str.substring( index + 1 , index + length );

				int argumentPosition = 1;
				boolean validInt= true;

				try{
					argumentPosition = Integer.parseInt( v );
				}
				catch( NumberFormatException ne ){
					//See if the next character gives proper Int
					if( length == 3 ){
						v = str.substring( index + 1 , (index + length - 1 ) );
					}
					else
						v = str.substring( index + 1 , index + 2 );

					try{
						argumentPosition = Integer.parseInt( v );
						length --;
					}
					catch( NumberFormatException ne1 ){
						validInt = false;
					}
				}

				if( !validInt ){
					startIndex = index + 1;
					continue;
				}

				String strTmp = str.substring( index + length );

				if( strTmp.startsWith( "!" )){
					String first = str.substring( 0 , index );
					String second = "";
					String replace = "";

					if( index + length + 1 <= str.length()-1)
						second = str.substring( index + length + 1 );

					// Placeholder n reads argument item 2n+1 because commas sit between arguments,
					// so %1! reads item 3. A quoted literal there takes %s and any other literal %d.
					// When there is no such item, the placeholder is removed.
					if( cnt >= (( argumentPosition * 2) + 1) ){
						String arg = arguments.get(  ( argumentPosition * 2 ) + 1 ).toString();

						if( arg.startsWith( "@" ) ){
							String type = lookupVariableType( arg , ctx );

							if( type == null )
								replace = "%s";
							else if( type.toLowerCase().startsWith( "int" ))
								replace = "%d";
							else if( type.toLowerCase().endsWith( "int" ))
								replace = "%d";
							else
								replace = "%s";
						}
						else
							replace = arg.startsWith( "'" ) || arg.startsWith( "\"" ) ? "%s" : "%d";
					}

					str = first + replace + second;
				}

				startIndex = index + 1;
			}
		}

		return str;
	}

	/**
	 * Returns the declared type of a variable: DeclaredVariable items are checked by name first,
	 * then the procedure parameters (Column) whose name prefixed with "@" matches.
	 * Returns null if neither is found.
	 */
	static String lookupVariableType( String var , ConversionContext ctx ){
		ArrayList items = ctx.getItems();

		if( items != null ){
			int size = items.size();

			for( int i =0 ; i < size ; i++ ){
				Object item = items.get( i );

				if( item instanceof DeclaredVariable ){
					DeclaredVariable variable = (DeclaredVariable) item;

					if( variable.getName().equals( var ) )
						return variable.getDataType();
				}
			}
		}

		ArrayList objs = ctx.getObjects();

		if( objs != null ){
			int size = objs.size();

			for( int i =0 ; i < size ; i++ ){
				Object obj = objs.get( i );

				if( obj instanceof Column ){
					Column col = (Column)obj;

					if(( "@" + col.getName()).equals( var ))
						return col.getColumnType();
				}
			}
		}

		return null;
	}
}
