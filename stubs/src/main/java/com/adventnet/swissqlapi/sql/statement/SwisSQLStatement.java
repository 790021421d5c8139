/* Stand-in for the SQL library the converter calls: a parsed statement. */
package com.adventnet.swissqlapi.sql.statement;

import com.adventnet.swissqlapi.sql.exception.ConvertException;

public interface SwisSQLStatement
{
	/** The statement as SQL Server text, without its leading comment. */
	public String toMSSQLServerString() throws ConvertException;

	/** The comments in front of the statement text, or null. */
	public Object getCommentClass();
}
