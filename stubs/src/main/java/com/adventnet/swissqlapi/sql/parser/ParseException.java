/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.parser;

public class ParseException extends Exception
{
	public ParseException(String message) { super(message); }
}
