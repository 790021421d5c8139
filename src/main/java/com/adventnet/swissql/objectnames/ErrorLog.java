package com.adventnet.swissql.objectnames;

import java.text.MessageFormat;

/**
 * Log messages of the converter, written to standard error. A message is a MessageFormat pattern
 * filled with the arguments the messageArgs and formatArgs calls build.
 */
public class ErrorLog
{
	public static Object[] messageArgs(Object arg)
	{
		return new Object[]{arg};
	}

	public static Object[] formatArgs(String arg)
	{
		return new Object[]{arg};
	}

	public static void logInfo(String message, Object[] args)
	{
		print("INFO", message, args);
	}

	public static void logError(String message, Object[] args)
	{
		print("ERROR", message, args);
	}

	public static void logFormatted(String message, Object[] args)
	{
		print("ERROR", message, args);
	}

	public static void log(String message, Object[] args)
	{
		print("INFO", message, args);
	}

	public static void logException(String className, String method, Throwable t)
	{
		System.err.println("ERROR " + className + "." + method + " : " + t);
	}

	/**
	 * Without arguments the message is printed as it is, so it needs no MessageFormat quoting.
	 */
	private static void print(String level, String message, Object[] args)
	{
		if(args != null)
		{
			message = MessageFormat.format(message, args);
		}
		System.err.println(level + " " + message);
	}
}
