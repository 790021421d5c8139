/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement.create;

public class ConstraintClause
{
	public ConstraintType getConstraintType() { return null; }
	public String getConstraintName() { return null; }
}
