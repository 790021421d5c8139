/* Stand-in for the SQL library the converter calls: the definition of a PRIMARY KEY, UNIQUE or
 * CHECK constraint. */
package com.adventnet.swissqlapi.sql.statement.create;

import java.util.Vector;
import com.adventnet.swissqlapi.sql.statement.select.WhereExpression;

public class ConstraintType
{
	private String keyword = null;
	/** "CLUSTERED", "NONCLUSTERED" or null. */
	private String clustered = null;
	/** The constrained column names; a column-level constraint holds its own column. */
	Vector columns = null;
	private WhereExpression checkCondition = null;

	/** Used by the parser. */
	public ConstraintType(String keyword, String clustered, Vector columns, WhereExpression checkCondition)
	{
		this.keyword = keyword;
		this.clustered = clustered;
		this.columns = columns;
		this.checkCondition = checkCondition;
	}

	/** The definition as a table constraint, e.g. "PRIMARY KEY CLUSTERED (id)". */
	public String toString()
	{
		return format(false);
	}

	/** Inside a column definition the column list is left out. */
	String format(boolean columnLevel)
	{
		StringBuffer sb = new StringBuffer(keyword);
		if(clustered != null)
			sb.append(' ').append(clustered);
		if(checkCondition != null)
			sb.append(" (").append(checkCondition).append(')');
		else if(!columnLevel && columns != null)
			sb.append(' ').append(names(columns));
		return sb.toString();
	}

	/** "(a, b)" */
	static String names(Vector names)
	{
		StringBuffer sb = new StringBuffer("(");
		for(int i = 0; i < names.size(); i++)
		{
			if(i > 0)
				sb.append(", ");
			sb.append(names.get(i));
		}
		return sb.append(')').toString();
	}
}
