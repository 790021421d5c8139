/* Stand-in for the SQL library the converter calls: a statement could not be converted. */
package com.adventnet.swissqlapi.sql.exception;

public class ConvertException extends Exception
{
	public ConvertException(String message)
	{
		super(message);
	}
}
