package com.mimevex.migration.tokenizer;

/**
 * Thrown when a script cannot be read as Sybase T-SQL; the message names the line.
 */
public class ParseException extends Exception
{
	public ParseException(String message)
	{
		super(message);
	}
}
