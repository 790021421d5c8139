/* Stand-in for the SQL library the converter calls: [CONSTRAINT name] and a constraint
 * definition. */
package com.adventnet.swissqlapi.sql.statement.create;

public class ConstraintClause
{
	private String constraintName = null;
	private ConstraintType constraintType = null;

	/** Used by the parser. */
	public ConstraintClause(String constraintName, ConstraintType constraintType)
	{
		this.constraintName = constraintName;
		this.constraintType = constraintType;
	}

	public ConstraintType getConstraintType()
	{
		return constraintType;
	}

	public String getConstraintName()
	{
		return constraintName;
	}

	String format(boolean columnLevel)
	{
		String definition = constraintType.format(columnLevel);
		if(constraintName == null)
			return definition;
		return "CONSTRAINT " + constraintName + " " + definition;
	}
}
