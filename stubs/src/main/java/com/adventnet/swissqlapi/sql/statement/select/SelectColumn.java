/* Stand-in for the SQL library the converter calls: one select item, function argument or
 * parenthesised sub-expression. */
package com.adventnet.swissqlapi.sql.statement.select;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class SelectColumn
{
	/** Items after which a - + or ~ is a sign, written without a space before its operand. */
	private static final HashSet OPERATORS = new HashSet(Arrays.asList(new String[] {
		"+", "-", "*", "/", "%", "&", "|", "^", "~", "=", "!=", "<>", "<", ">", "<=", ">=", "!<",
		"!>", "(", ",", "AND", "OR", "NOT", "IS", "LIKE", "BETWEEN", "ESCAPE", "AS" }));

	/**
	 * The items of the expression as written: TableColumn, String (operators, literals, keywords,
	 * *), FunctionCalls, SelectColumn (a parenthesised part), CaseStatement and
	 * SelectQueryStatement (a subquery).
	 */
	private Vector columnExpression = null;
	private String aliasName = null;
	/** Written right after the item; the parser puts the "," between select items here. */
	private String endsWith = null;

	public SelectColumn()
	{
	}

	/** Used by the parser. */
	public SelectColumn(Vector columnExpression, String aliasName)
	{
		this.columnExpression = columnExpression;
		this.aliasName = aliasName;
	}

	public Vector getColumnExpression()
	{
		return columnExpression;
	}

	public void setColumnExpression(Vector columnExpression)
	{
		this.columnExpression = columnExpression;
	}

	public void setEndsWith(String endsWith)
	{
		this.endsWith = endsWith;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer(join(columnExpression));
		if(aliasName != null)
			sb.append(" AS ").append(aliasName);
		if(endsWith != null)
			sb.append(endsWith);
		return sb.toString();
	}

	/**
	 * Writes expression items one space apart, with no space inside "(" ")", before a "," or
	 * after a sign. A nested SelectColumn, WhereExpression or subquery is put in parentheses.
	 */
	static String join(List items)
	{
		StringBuffer sb = new StringBuffer();
		if(items == null)
			return "";
		boolean space = false;
		for(int i = 0; i < items.size(); i++)
		{
			Object item = items.get(i);
			String text;
			if(item instanceof SelectColumn || item instanceof WhereExpression)
				text = "(" + item + ")";
			else if(item instanceof SelectQueryStatement)
				text = "(" + ((SelectQueryStatement) item).format(" ") + ")";
			else
				text = String.valueOf(item);
			if(space && !text.equals(")") && !text.equals(","))
				sb.append(' ');
			sb.append(text);
			boolean sign = (text.equals("-") || text.equals("+") || text.equals("~"))
				&& (i == 0 || OPERATORS.contains(String.valueOf(items.get(i - 1)).toUpperCase()));
			space = !text.equals("(") && !sign;
		}
		return sb.toString();
	}
}
