/* Stand-in for the SQL library the converter calls: a statement that could not be parsed. */
package com.adventnet.swissqlapi.sql.statement;

import com.adventnet.swissqlapi.sql.exception.ConvertException;

public class ParseProblemSQLStatement implements SwisSQLStatement
{
	private String text;

	public ParseProblemSQLStatement(String text)
	{
		this.text = text;
	}

	/** There is no tree to convert. */
	public String toMSSQLServerString() throws ConvertException
	{
		throw new ConvertException("The statement could not be parsed: " + text);
	}

	public Object getCommentClass()
	{
		return null;
	}

	public String toString()
	{
		return text;
	}
}
