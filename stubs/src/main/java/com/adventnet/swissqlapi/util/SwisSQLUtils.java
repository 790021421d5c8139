/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.util;

public class SwisSQLUtils
{
	public static String[] getKeywords(int database) { return new String[0]; }
}
