/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi.sql.statement;

import com.adventnet.swissqlapi.sql.exception.ConvertException;

public interface SwisSQLStatement
{
	public String toMSSQLServerString() throws ConvertException;
	public Object getCommentClass();
}
