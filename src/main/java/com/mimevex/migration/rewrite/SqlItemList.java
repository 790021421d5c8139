/*
 * Renders a mixed list of parsed SQL items as T-SQL text and rewrites some tokens in place. toSql
 * walks the items once, picks a rendering by each item's type, and writes one space after every
 * item, so "x", "=", "NULL" comes out as "x  IS  NULL ". normalize changes the list itself rather
 * than returning text, recursing into function arguments, select column expressions and CASE
 * conditions through normalizeCase and normalizeWhere. normalize sets the static
 * StatementRewriter.isolationUsed flag on finding @@isolation in a table column, and toSql reads
 * that flag after rewriting a nested statement.
 */
package com.mimevex.migration.rewrite;

import com.adventnet.swissqlapi.sql.functions.FunctionCalls;
import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;
import com.adventnet.swissqlapi.sql.statement.select.CaseStatement;
import com.adventnet.swissqlapi.sql.statement.select.SelectColumn;
import com.adventnet.swissqlapi.sql.statement.select.TableColumn;
import com.adventnet.swissqlapi.sql.statement.select.WhenStatement;
import com.adventnet.swissqlapi.sql.statement.select.WhereColumn;
import com.adventnet.swissqlapi.sql.statement.select.WhereExpression;
import com.adventnet.swissqlapi.sql.statement.select.WhereItem;
import com.mimevex.migration.ConversionContext;
import com.mimevex.migration.SqlConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/*
 * A utility class that renders lists of SQL items (strings, statements and
 * fragments) as T-SQL and normalizes them.
 */
public class SqlItemList {
	/**
	 * The list is held by reference, so every change made by toSql or normalize lands in the
	 * caller's list; the no-argument constructor leaves it null, which toSql renders as an empty
	 * string but normalize cannot take, since it reads the size first.
	 */
	private List items = null;

	public SqlItemList() {
	}

	public SqlItemList(List aList ) {
		items = aList;
	}

	public SqlItemList( ArrayList aList ) {
		items = aList;
	}

	public SqlItemList( Vector aList ) {
		items = aList;
	}

	/**
	 * Returns each item's rendering followed by one space; strings are trimmed and mapped token by
	 * token, and other items go to their own toSql, convert or render method with the same
	 * context.
	 */
	public String toSql( ConversionContext ctx ) {
		StringBuffer buf = new StringBuffer();

		if ( items != null ) {
			int cnt = items.size();
			for ( int i = 0 ; i < cnt; i++ ) {
				Object itm = items.get( i );

				if ( itm instanceof String ) {
					String v = ( ( String ) itm ).trim();

					// The lookahead inspects items i+1 and i+2 only when they exist and are
					// strings, and only the exact operators "=" and "!=" qualify.
					if ( v.equalsIgnoreCase( "@@SQLSTATUS" ) ){
						// a following comparison with 2 becomes a comparison with -1

						if( i + 1 < cnt ){
							Object nextItem = items.get( i + 1 );

							if( nextItem instanceof String ){
								String nItem = (String) nextItem;

								if( nItem.equals( "=" ) || nItem.equals( "!=" ) ){
									if( i + 2 < cnt ){
										Object nnItem = items.get( i + 2 );

										if( nnItem instanceof String ){

											try{
												if( Integer.parseInt( nnItem.toString() ) == 2 ){
													// Writing "-1" back into the list means the loop
													// renders it on reaching i+2, so "@@sqlstatus", "=",
													// "2" becomes "@@FETCH_STATUS = -1 "; a non-numeric
													// third item stays as it is through the caught
													// NumberFormatException.
													items.set( i + 2 , "-1" );
												}
											}catch( NumberFormatException nfe ){
											}
										}
									}
								}
							}
						}

						buf.append( "@@FETCH_STATUS" );
					} else if ( v.equalsIgnoreCase( "@@ISOLATION" ) ) {
						buf.append( "@ADV_ISOVAR" );
					} else if ( v.equalsIgnoreCase( "''" ) ) {
						buf.append( "' '" );
					} else if ( v.equalsIgnoreCase( "\"\"" ) ) {
						buf.append( "' '" );
					} else if(v.equalsIgnoreCase("=")) {
						if(i+1 < cnt){
							Object nextItem = items.get(i+1);
							if(nextItem instanceof String){
								String nItem = (String)nextItem;
								if(nItem.toString().equalsIgnoreCase("NULL"))
									buf.append(" IS ");
								else
									buf.append("=");
							} else
								buf.append("=");
						} else
							buf.append("=");
					} else if(v.equalsIgnoreCase("!=") || v.equals("<>")) {
						if(i+1 < cnt){
							Object nextItem = items.get(i+1);
							if(nextItem instanceof String){
								String nItem = (String)nextItem;
								if(nItem.toString().equalsIgnoreCase("NULL"))
									buf.append(" IS NOT ");
								else
									buf.append(v);
							} else
								buf.append(v);
						} else
							buf.append(v);
					} else if ( v.startsWith( "\"" ) && v.endsWith( "\"" ) ) {
						buf.append( "'" +escapeQuotes( v.substring( 1 , v.length() -1 ) )+ "'" );
					} else if ( v.equalsIgnoreCase( "when" ) ) {
						buf.append( "\n" + v );
					} else {
						buf.append( v );
					}
				} else if ( itm instanceof FunctionCall ) {
					buf.append( ( ( FunctionCall ) itm ).toSql( ctx ) );
				} else if ( itm instanceof SqlConverter ) {
					buf.append( ( ( SqlConverter ) itm ).convert( ctx ) );
				} else if ( itm instanceof StatementList ) {
					buf.append( ( ( StatementList ) itm ).render( ctx ) );
				} else if ( itm instanceof SwisSQLStatement ) {
					//Rewrite the select statement first
					StatementRewriter rewriter= new StatementRewriter( (SwisSQLStatement)itm );

					rewriter.rewrite();

					// The flag is static and is read but not reset here; when set, ctx.toScript()
					// is written on its own line before the converted statement.
					if( StatementRewriter.isolationUsed )
						buf.append( "\n"+ctx.toScript() );

					try {
						buf.append( ((SwisSQLStatement)itm).toMSSQLServerString() );
					} catch( Exception e ) {
						// The error is recorded on the context, the error comment takes the
						// statement's place and rendering goes on.
						ctx.setFailed( true );
						ctx.addError( e );

						// The template keeps a {0} slot for MessageFormat; the same template and
						// arguments built from the statement's text go to the error log and into
						// the output.
						String strStm = ctx.indent + "/*(#!) SWISSQL ERROR : Exception while converting " +
							"the following SELECT statement in Expression {0} " +
							"(!#)*/";

						e.printStackTrace();
						com.adventnet.swissql.objectnames.ErrorLog.logError(strStm ,com.adventnet.swissql.objectnames.ErrorLog.messageArgs(itm.toString()));
						buf.append( java.text.MessageFormat.format( strStm, com.adventnet.swissql.objectnames.ErrorLog.messageArgs(itm.toString()) ) );
					}
				} else if ( itm instanceof CaseExpression ) {
					buf.append( ( ( CaseExpression ) itm ).toSql( ctx ) );
				} else if ( itm instanceof LabelDef ) {
					buf.append( ( ( LabelDef ) itm ).toSql( ctx ) );
				}
				else if ( itm instanceof IfExistsStatement ) {
					buf.append( ( ( IfExistsStatement ) itm ).toSql ( ctx ) );
				} else {
					// Any other item type is written with its toString.
					buf.append( itm.toString() );
				}

				// The space follows every item including the last, so non-empty output always ends
				// with a space.
				buf.append( " " );
			}
		}

		return buf.toString();
	}

	/**
	 * Normalizes Sybase-specific keywords and double-quoted strings in the
	 * items, descending into function arguments, select columns and CASE
	 * statements.
	 */
	public void normalize() {
		// The count is read once; this loop only replaces items and never adds or removes any, so
		// the bound stays valid.
		int cnt = items.size();

		for ( int i = 0; i < cnt; i++ ) {
			Object itm = items.get( i );

			// Function arguments are normalized through a new wrapper over the same Vector, so the
			// changes land in the function call itself.
			if ( itm instanceof FunctionCalls ) {
				FunctionCalls func = ( FunctionCalls ) itm;
				func.getFunctionName().getColumnName();

				Vector args = func.getFunctionArguments();

				if ( args != null ) {
					SqlItemList item = new SqlItemList( args );
					item.normalize();
				}
			} else if ( itm instanceof String ) {
				String str = itm.toString();

				// An empty literal becomes ' '; a double-quoted string becomes single-quoted, with
				// inner quotes doubled only when it holds one, so "a'b" becomes 'a''b'.
				if ( str.toString().equals( "''" ) ) {
					items.set( i, "' '" );
				}

				if ( str.toString().equals( "\"\"" ) ) {
					items.set( i, "' '" );
				}else if ( str.startsWith( "\"" ) && str.endsWith( "\"" ) ) {
					str = str.substring( 1 , str.length() -1 );
					if( str.indexOf( "'" ) != -1 )
						str = escapeQuotes( str );
					items.set( i , "'" + str + "'" );
				}
			} else if ( itm instanceof TableColumn ) {
				TableColumn col = ( TableColumn ) itm;

				if ( col.getColumnName() != null ) {
					if ( col.getColumnName().equals( "''" ) ) {
						col.setColumnName( "' '" );
					}

					if ( col.getColumnName().equals( "\"\"" ) ) {
						col.setColumnName( "' '" );
					}else if( col.getColumnName().trim().equalsIgnoreCase( "@@SQLSTATUS" ) ) {
						col.setColumnName( "@@FETCH_STATUS" );
					} else if( col.getColumnName().trim().equalsIgnoreCase( "@@isolation" ) ) {
						col.setColumnName( "@ADV_ISOVAR" );

						StatementRewriter.isolationUsed = true;
					} else if ( col.getColumnName().startsWith( "\"" ) && col.getColumnName().endsWith( "\"" ) ) {
						String columnName = col.getColumnName().substring( 1 , col.getColumnName().length() - 1 );

						if( columnName.indexOf( "'" ) != -1 )
							columnName = escapeQuotes( columnName );

						col.setColumnName( "'" + columnName +"'");
					}
				}
			} else if ( itm instanceof SelectColumn ) {
				// The column expression is normalized in place through a new wrapper over its
				// Vector.
				SelectColumn selCol = ( SelectColumn ) itm;
				Vector vColumn = selCol.getColumnExpression();

				SqlItemList item = new SqlItemList( vColumn );

				item.normalize();
			} else if( itm instanceof CaseStatement ){
				normalizeCase( (CaseStatement)itm );
			}
		}
	}

	/**
	 * Normalizes the CASE's own condition, if any, then the condition of each WHEN clause; other
	 * entries in the WHEN list are passed over.
	 */
	private void normalizeCase( CaseStatement caseStmt ){
		WhereExpression condition = caseStmt.getCaseCondition();

		if( condition != null )
			normalizeWhere( condition );

		Vector vec = caseStmt.getWhenClauseList();

		if( vec != null ){
			int size = vec.size();

			for( int i =0 ; i < size ;i++ ){
				Object obj = vec.get( i );

				if( obj instanceof WhenStatement ){
					condition = ((WhenStatement)obj).getWhenCondition();

					if( condition != null )
						normalizeWhere( condition );
				}
			}
		}
	}

	/**
	 * Walks the items of one WHERE expression, rewriting string literals on both sides of each
	 * WhereItem and recursing into nested groups; a null item list ends the call.
	 */
	private void normalizeWhere( WhereExpression whEx ){
		Vector vNormal = whEx.getWhereItems();

		if (vNormal == null)
			return;

		int count = vNormal.size();

		for ( int i = 0; i < count; i++) {
			Object obj = vNormal.get(i);

			if ( obj instanceof WhereItem ) {
				WhereItem whItem = ( WhereItem ) obj;
				// Only the right side takes part in the NULL handling; the left side gets the
				// literal rewrites alone.
				WhereColumn whExpLeft = whItem.getLeftWhereExp();
				WhereColumn whExpRight = whItem.getRightWhereExp();

				if ( whExpLeft != null ) {
					Vector vColumn = whExpLeft.getColumnExpression();

					if ( vColumn != null ) {
						int colCount = vColumn.size();
						for ( int j = 0; j < colCount; j++ ) {
							Object columnObj = vColumn.get( j );

							if ( columnObj instanceof String ) {
								String v = columnObj.toString();

								if ( v.equals( "''" ) ) {
									vColumn.set( j, "' '" );
								}

								if ( v.equals( "\"\"" ) ) {
									vColumn.set( j, "' '" );
								}else if ( v.startsWith( "\"" ) && v.endsWith( "\"" ) ) {
									vColumn.set( j, "'" + escapeQuotes( v.substring( 1 , v.length() -1 ) )+ "'" );
								}
							}
						}
					}
				}

				if ( whExpRight != null ) {
					Vector vColumn = whExpRight.getColumnExpression();

					if ( vColumn != null ) {
						int colCount = vColumn.size();
						for ( int j = 0; j < colCount; j++ ) {
							Object columnObj = vColumn.get( j );

							if ( columnObj instanceof String ) {
								String v = columnObj.toString();

								if ( v.equals( "''" ) ) {
									vColumn.set( j, "' '" );
								}

								if ( v.equals( "\"\"" ) ) {
									vColumn.set( j, "' '" );
								}else if ( v.startsWith( "\"" ) && v.endsWith( "\"" ) ) {
									vColumn.set( j, "'" + escapeQuotes( v.substring( 1 , v.length() -1 ) )+ "'" );
								}
								// A NULL on the right changes the item's operator, so "x = NULL"
								// renders with " IS " and "x != NULL" with " IS NOT "; other
								// operators stay as they are.
								if(v.equalsIgnoreCase("null")) {
									//check for the operator
									String operator = whItem.getOperator();
									if(operator != null && operator.equals("=")) {
										//getting the "NULL" text from the right .. check for that
										whItem.setOperator( " IS " );
									}
									if(operator != null && operator.equals("!=")) {
										//getting the "NULL" text from the right .. check for that
										whItem.setOperator( " IS NOT " );
									}
								}
							}
							/* A NULL inside an IN list arrives as a WhereColumn instead of a
							 * string; it is moved into a separate IS [NOT] NULL condition. */
							else if ( columnObj instanceof WhereColumn ) {
								String nullCheck = ( ( WhereColumn ) columnObj ).toString();
								if( nullCheck.trim().equalsIgnoreCase( "null" ) ) {
									//check for the operator
									String operator = whItem.getOperator();
									// The NULL becomes a separate condition on the same left
									// expression. "x IN (1, NULL)" turns into "(x IN (1) OR x IS
									// NULL)", and "x NOT IN (1, NULL)" into "(x NOT IN (1) AND x IS
									// NOT NULL)".
									if( operator != null && ( operator.equalsIgnoreCase( "IN" ) || operator.equalsIgnoreCase( "NOT IN" ) ) ){
										WhereItem whItemLocal = new WhereItem();
										if( operator.equalsIgnoreCase( "IN" ) )
											whItemLocal.setOperator( "IS" );
										else
											whItemLocal.setOperator( "IS NOT" );
										// The new item shares the original item's left WhereColumn
										// object, so a later change to one left side shows in
										// both.
										whItemLocal.setLeftWhereExp( whExpLeft );

										Vector vNullValue = new Vector( );
										vNullValue.add( "NULL" );
										WhereColumn wcNull = new WhereColumn();
										wcNull.setColumnExpression( vNullValue );

										whItemLocal.setRightWhereExp( wcNull );

										// The item and the new one become one group in the item's
										// place: OR for IN, AND for NOT IN.
										WhereExpression group = new WhereExpression();
										group.addWhereItem( whItem );
										group.addOperator( operator.equalsIgnoreCase( "IN" ) ? "OR" : "AND" );
										group.addWhereItem( whItemLocal );
										// The group takes the original item's index, so the outer
										// count stays valid and the loop moves on without
										// revisiting it.
										vNormal.set( i, group );

										//Remove the ( NULL ) from the source vector
										if( ( j + 1 ) < colCount ){
											Object tempNext = vColumn.get( j + 1 );

											if( tempNext != null ){
												if( tempNext.toString().trim().equals( "," ) ){
													vColumn.remove( j + 1 );
													vColumn.remove( j );

													break;
												}
											}
										}

										// With no comma after it, the NULL is removed alone, and
										// if it sat just before the last item the comma before it
										// goes too: "(", "1", ",", NULL, ")" loses index 3, index
										// 3 is then the last slot, and the comma at index 2 is
										// removed, leaving "(", "1", ")".
										vColumn.remove( j );

										if( j == (vColumn.size() - 1 ) ){
											if( ( vColumn.size()-2) >= 0 ){
												Object tempPrev = vColumn.get( vColumn.size()-2 );

												if( tempPrev.toString().trim().equals( "," ) ){
													vColumn.remove( vColumn.size()-2 );
												}
											}
										}

										break;
									}
								}
							}
						}
					}
				}
			} else if ( obj instanceof WhereExpression ) {
				// A parenthesised group is normalized the same way.
				normalizeWhere( ( WhereExpression ) obj );
			}
		}
	}

	/**
	 * Doubles every single quote by copying the text between quotes and writing two quotes for
	 * each one, so it's becomes it''s; the text after the last quote, possibly empty, is appended
	 * at the end.
	 */
	private String escapeQuotes( String tmpStr ){
		int startIndex = 0;
		StringBuffer strBuf = new StringBuffer();

		while( tmpStr.indexOf( "'" , startIndex ) != -1 ){
			int index = tmpStr.indexOf( "'" , startIndex );

			strBuf.append( tmpStr.substring( startIndex , index ) );
			strBuf.append( "''" );

			startIndex = index+1;
		}

		if( startIndex <= tmpStr.length() )
			strBuf.append( tmpStr.substring( startIndex ) );

		return strBuf.toString();
	}
}
