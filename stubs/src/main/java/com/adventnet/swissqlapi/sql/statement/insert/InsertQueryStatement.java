/* Stand-in for the SQL library the converter calls: an INSERT statement. */
package com.adventnet.swissqlapi.sql.statement.insert;

import com.adventnet.swissqlapi.sql.statement.CommentedStatement;
import com.adventnet.swissqlapi.sql.statement.select.SelectQueryStatement;

public class InsertQueryStatement extends CommentedStatement
{
	private InsertClause insertClause = null;
	/** Either the VALUES list or the SELECT is set. */
	private ValuesClause valuesClause = null;
	private SelectQueryStatement subQuery = null;

	/** Used by the parser. */
	public InsertQueryStatement(InsertClause insertClause, ValuesClause valuesClause, SelectQueryStatement subQuery)
	{
		this.insertClause = insertClause;
		this.valuesClause = valuesClause;
		this.subQuery = subQuery;
	}

	public String toMSSQLServerString()
	{
		return toString();
	}

	public ValuesClause getValuesClause()
	{
		return valuesClause;
	}

	public SelectQueryStatement getSubQuery()
	{
		return subQuery;
	}

	public InsertClause getInsertClause()
	{
		return insertClause;
	}

	public String toString()
	{
		return insertClause + "\n" + (valuesClause != null ? valuesClause.toString() : subQuery.toString());
	}
}
