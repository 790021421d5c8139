/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement;

public class ParseProblemSQLStatement implements SwisSQLStatement
{
	private String text;
	public ParseProblemSQLStatement(String text) { this.text = text; }
	public String toMSSQLServerString() { return text; }
	public Object getCommentClass() { return null; }
	public String toString() { return text; }
}
