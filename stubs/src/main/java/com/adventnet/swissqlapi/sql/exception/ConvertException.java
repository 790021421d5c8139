/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.exception;

public class ConvertException extends Exception
{
	public ConvertException(String message) { super(message); }
}
