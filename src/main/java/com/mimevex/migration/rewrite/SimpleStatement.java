package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

/*
 * A statement rendered as a keyword (or an alternative keyword) followed by
 * an operand.
 */
public class SimpleStatement {

	private String keyword = null;

	private String altKeyword = null;

	private CommentBlock prefix = null;

	private String argument = null;

	/**
	 * Empty by default, so an unset operand is not rendered as the text null.
	 */
	private String operand = "";

	/**
	 * Creates an instance of SimpleStatement class.
	 */
	public SimpleStatement() {}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setAltKeyword(String altKeyword) {
		this.altKeyword = altKeyword;
	}

	public void setPrefix(CommentBlock prefix) {
		this.prefix = prefix;
	}

	public void setArgument(String argument) {
		this.argument = argument;
	}

	public void setOperand(String operand) {
		this.operand = operand;
	}

	/**
	 * Returns a T-SQL equivalent string for this statement.
	 * @return the statement converted to T-SQL
	 */
	public String toSql(ConversionContext ctx) {
		StringBuffer buf = new StringBuffer();

		// process/output the prefix statement
		if (prefix != null) buf.append(prefix.render(ctx));

		// keyword wins over altKeyword. With neither set, only the prefix is returned. An empty
		// operand leaves a trailing space after the keyword.
		if (keyword != null) { // just use the keywords
			buf.append(ctx.indent + keyword.toUpperCase() + " " + operand);
				return buf.toString();
		}

		else if (altKeyword != null) { // just use the keywords
			buf.append(ctx.indent + altKeyword.toUpperCase() + " " + operand);
			return buf.toString();
		}

		return buf.toString();
	}
}
