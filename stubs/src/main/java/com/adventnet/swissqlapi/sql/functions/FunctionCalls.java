/* Stand-in for the SQL library the converter calls: a function call in an expression. */
package com.adventnet.swissqlapi.sql.functions;

import java.util.Vector;
import com.adventnet.swissqlapi.sql.statement.select.TableColumn;

public class FunctionCalls
{
	/** The name as written, owner before the dot. */
	private TableColumn functionName = null;
	/**
	 * One SelectColumn per argument: ["*"] for count(*), "DISTINCT" first for count(distinct x),
	 * the datatype as one String for the first argument of CONVERT.
	 */
	private Vector functionArguments = null;

	/** Used by the parser. */
	public FunctionCalls(TableColumn functionName, Vector functionArguments)
	{
		this.functionName = functionName;
		this.functionArguments = functionArguments;
	}

	public TableColumn getFunctionName()
	{
		return functionName;
	}

	public Vector getFunctionArguments()
	{
		return functionArguments;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer().append(functionName).append('(');
		for(int i = 0; i < functionArguments.size(); i++)
		{
			if(i > 0)
				sb.append(", ");
			sb.append(functionArguments.get(i));
		}
		return sb.append(')').toString();
	}
}
