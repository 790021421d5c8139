/* Stand-in for the SQL library the converter calls: what the parsed statements share, the
 * comments written before the statement. */
package com.adventnet.swissqlapi.sql.statement;

public abstract class CommentedStatement implements SwisSQLStatement
{
	private Object commentClass = null;

	public Object getCommentClass()
	{
		return commentClass;
	}

	/** Used by the parser. */
	public void setCommentClass(Object commentClass)
	{
		this.commentClass = commentClass;
	}
}
