/* Stand-in for the SQL library the converter calls: one predicate, "left operator right". */
package com.adventnet.swissqlapi.sql.statement.select;

public class WhereItem
{
	private WhereColumn leftWhereExp = null;
	private WhereColumn rightWhereExp = null;
	/** "=", "<>", "LIKE", "NOT IN", "IS NOT", "EXISTS", ...; null for a bare CASE operand. */
	private String operator = null;

	public WhereColumn getLeftWhereExp()
	{
		return leftWhereExp;
	}

	public WhereColumn getRightWhereExp()
	{
		return rightWhereExp;
	}

	public void setLeftWhereExp(WhereColumn leftWhereExp)
	{
		this.leftWhereExp = leftWhereExp;
	}

	public void setRightWhereExp(WhereColumn rightWhereExp)
	{
		this.rightWhereExp = rightWhereExp;
	}

	public String getOperator()
	{
		return operator;
	}

	public void setOperator(String operator)
	{
		this.operator = operator;
	}

	/** The operator is written trimmed and single-spaced, so " IS " gives "a IS NULL". */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		if(leftWhereExp != null)
			sb.append(leftWhereExp);
		if(operator != null)
		{
			if(sb.length() > 0)
				sb.append(' ');
			sb.append(operator.trim().replaceAll("\\s+", " "));
		}
		if(rightWhereExp != null)
		{
			if(sb.length() > 0)
				sb.append(' ');
			sb.append(rightWhereExp);
		}
		return sb.toString();
	}
}
