/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.create;

import java.util.Vector;

public class CreateColumn
{
	public static boolean isTypePresent(String type) { return false; }
	public static void addToUserDefinedDataTypes(String type, String baseType) {}
	public Vector getConstraintClause() { return null; }
}
