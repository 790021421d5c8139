package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

import java.util.ArrayList;

/**
 * Compound statements: a keyword, its arguments and an indented body.
 */
public class BlockStatement {

	private String keyword = null;

	private CommentBlock prefix = null;

	private ArrayList arguments = null;

	private StatementList body = null;

	private String label = null;

	/**
	 * Creates an instance of BlockStatement class.
	 */
	public BlockStatement() {}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setPrefix(CommentBlock prefix) {
		this.prefix = prefix;
	}

	public void setArguments(ArrayList arguments) {
		this.arguments = arguments;
	}

	public void setBody(StatementList body) {
		this.body = body;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns a T-SQL equivalent string for this statement.
	 * @return the statement converted to TSQL
	 */
	public String toSql(ConversionContext ctx) {
		StringBuffer buf = new StringBuffer();

		// add the inline comments as comments
		if (prefix != null) buf.append(prefix.render(ctx));

		// Only these two exact spellings trigger the context script, which is written before the
		// keyword.
		if(arguments != null && (arguments.contains( "@@ISOLATION" ) || arguments.contains( "@@isolation"))){
			buf.append( ctx.toScript() );
		}

		// render the main statement
		buf.append(ctx.indent + keyword.toUpperCase() + " ");

		if (arguments != null) buf.append(new SqlItemList(arguments).toSql(ctx));

		if (body != null) {
			// The indent is static and shared by every statement. The body is rendered one tab
			// deeper and the tab is taken off again, so nested rendering must leave it balanced or
			// all later lines shift.
			ConversionContext.indent += '\t';
			buf.append(body.render(ctx));
			ConversionContext.indent = ConversionContext.indent.substring(1);
		}

		return buf.toString();
	}
}
