/*
 * Prints an exception's stack trace to a print stream chosen by the caller instead of standard
 * error.
 */
package com.mimevex.errors;

import java.io.PrintStream;

public class ErrorPrinter 
{
	public static void printStackTrace(Exception e, PrintStream os)
	{
		e.printStackTrace(os);
	}
}
