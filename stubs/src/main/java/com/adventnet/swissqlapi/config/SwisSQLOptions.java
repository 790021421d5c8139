/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.config;

public class SwisSQLOptions
{
	public static boolean fromSybase = false;
	public static boolean sybaseNotNullConstraint = false;
}
