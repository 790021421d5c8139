package com.mimevex.license;

/**
 * The usage a license has recorded.
 */
public class UsageDetails
{
	int convertedLines = 0;

	public int getConvertedLines()
	{
		return convertedLines;
	}
}
