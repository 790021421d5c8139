/* Stand-in for the SQL library the converter calls: the statement text could not be parsed. */
package com.adventnet.swissqlapi.sql.parser;

public class ParseException extends Exception
{
	public ParseException(String message)
	{
		super(message);
	}
}
