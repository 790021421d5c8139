/* Stand-in for the SQL library the converter calls: a CASE expression. */
package com.adventnet.swissqlapi.sql.statement.select;

import java.util.Vector;

public class CaseStatement
{
	/** The operand of CASE x WHEN ..., as a WhereExpression holding one bare WhereItem; else null. */
	private WhereExpression caseCondition = null;
	/** WhenStatement items. */
	private Vector whenClauseList = null;
	private SelectColumn elseStatement = null;

	/** Used by the parser. */
	public CaseStatement(WhereExpression caseCondition, Vector whenClauseList, SelectColumn elseStatement)
	{
		this.caseCondition = caseCondition;
		this.whenClauseList = whenClauseList;
		this.elseStatement = elseStatement;
	}

	public WhereExpression getCaseCondition()
	{
		return caseCondition;
	}

	public Vector getWhenClauseList()
	{
		return whenClauseList;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("CASE");
		if(caseCondition != null)
			sb.append(' ').append(caseCondition);
		for(int i = 0; i < whenClauseList.size(); i++)
			sb.append(' ').append(whenClauseList.get(i));
		if(elseStatement != null)
			sb.append(" ELSE ").append(elseStatement);
		return sb.append(" END").toString();
	}
}
