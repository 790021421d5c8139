/*
 * Maps SQL words to byte token ids through one KeywordSet that is filled the first time
 * getKeywords() is called and kept in a static field. The constructor hands that same set to
 * BaseKeywordTable together with true. Because of this, every instance and every direct caller of
 * getKeywords() work on one object.
 */
package com.adventnet.swissql.tokens;

/**
 * Keyword table for the SQL editor; every instance shares the one KeywordSet from getKeywords().
 */
public class SqlKeywords extends BaseKeywordTable {
	
	/**
	 * Null until the first getKeywords() call. After that it keeps the one filled set, since
	 * nothing here sets it back to null.
	 */
	private static KeywordSet keywords = null;
	
	public SqlKeywords() {
		// getKeywords() is evaluated as the argument before the superclass constructor runs, so
		// building the first SqlKeywords is enough to trigger the one-time fill.
		super(true, getKeywords());	
	}
	
	/**
	 * Built on first call only; later calls return the same set, so anything added to it stays for
	 * all tables.
	 */
	public static KeywordSet getKeywords() {
		// The null check is the only guard. The adds below therefore run on the first call, and
		// each later call goes straight to the return with the set as it was left.
		if(keywords == null) {
			// The true passed here is the case-insensitive setting that the existing comment below
			// relies on.
			keywords = new KeywordSet(true);
			// Each word maps to a byte token id: 6 for a keyword, 8 for a data type, 4 for NULL. Case
			// is ignored, as in SQL, so "SELECT" and "select" both match.
			keywords.add("add", (byte) 6);
	        keywords.add("all", (byte) 6);
	        keywords.add("alter", (byte) 6);
	        keywords.add("and", (byte) 6);
	        keywords.add("any", (byte) 6);
	        keywords.add("as", (byte) 6);
	        keywords.add("asc", (byte) 6);
	        keywords.add("begin", (byte) 6);
	        keywords.add("between", (byte) 6);
	        // Like every type name in this list, binary uses id 8, so a data type can be told
	        // apart from a statement word by its id alone.
	        keywords.add("binary", (byte) 8);
	        keywords.add("bit", (byte) 8);
	        keywords.add("by", (byte) 6);
	        keywords.add("case", (byte) 6);
	        keywords.add("char", (byte) 8);
	        keywords.add("check", (byte) 6);
	        keywords.add("close", (byte) 6);
	        keywords.add("commit", (byte) 6);
	        keywords.add("constraint", (byte) 6);
	        keywords.add("create", (byte) 6);
	        keywords.add("cursor", (byte) 6);
	        keywords.add("datetime", (byte) 8);
	        keywords.add("deallocate", (byte) 6);
	        keywords.add("decimal", (byte) 8);
	        keywords.add("declare", (byte) 6);
	        keywords.add("default", (byte) 6);
	        keywords.add("delete", (byte) 6);
	        keywords.add("desc", (byte) 6);
	        keywords.add("distinct", (byte) 6);
	        keywords.add("drop", (byte) 6);
	        keywords.add("else", (byte) 6);
	        keywords.add("end", (byte) 6);
	        // The short and long spellings are two separate entries, each with id 6.
	        keywords.add("exec", (byte) 6);
	        keywords.add("execute", (byte) 6);
	        keywords.add("exists", (byte) 6);
	        keywords.add("fetch", (byte) 6);
	        keywords.add("float", (byte) 8);
	        keywords.add("for", (byte) 6);
	        keywords.add("foreign", (byte) 6);
	        keywords.add("from", (byte) 6);
	        keywords.add("grant", (byte) 6);
	        keywords.add("group", (byte) 6);
	        keywords.add("having", (byte) 6);
	        keywords.add("if", (byte) 6);
	        keywords.add("image", (byte) 8);
	        keywords.add("in", (byte) 6);
	        keywords.add("index", (byte) 6);
	        keywords.add("insert", (byte) 6);
	        keywords.add("int", (byte) 8);
	        keywords.add("into", (byte) 6);
	        keywords.add("is", (byte) 6);
	        keywords.add("join", (byte) 6);
	        keywords.add("key", (byte) 6);
	        keywords.add("like", (byte) 6);
	        keywords.add("money", (byte) 8);
	        keywords.add("nchar", (byte) 8);
	        keywords.add("not", (byte) 6);
	        // Only null has id 4 in this list, which keeps it apart from both the keyword id 6 and
	        // the type id 8.
	        keywords.add("null", (byte) 4);
	        keywords.add("numeric", (byte) 8);
	        keywords.add("nvarchar", (byte) 8);
	        keywords.add("on", (byte) 6);
	        keywords.add("open", (byte) 6);
	        keywords.add("or", (byte) 6);
	        keywords.add("order", (byte) 6);
	        keywords.add("primary", (byte) 6);
	        keywords.add("print", (byte) 6);
	        keywords.add("procedure", (byte) 6);
	        keywords.add("raiserror", (byte) 6);
	        keywords.add("real", (byte) 8);
	        keywords.add("references", (byte) 6);
	        keywords.add("return", (byte) 6);
	        keywords.add("revoke", (byte) 6);
	        keywords.add("rollback", (byte) 6);
	        keywords.add("select", (byte) 6);
	        keywords.add("set", (byte) 6);
	        keywords.add("smalldatetime", (byte) 8);
	        keywords.add("smallint", (byte) 8);
	        keywords.add("smallmoney", (byte) 8);
	        keywords.add("table", (byte) 6);
	        keywords.add("text", (byte) 8);
	        keywords.add("then", (byte) 6);
	        keywords.add("tinyint", (byte) 8);
	        // tran and transaction are both added, so either spelling gets id 6.
	        keywords.add("tran", (byte) 6);
	        keywords.add("transaction", (byte) 6);
	        keywords.add("trigger", (byte) 6);
	        keywords.add("truncate", (byte) 6);
	        keywords.add("union", (byte) 6);
	        keywords.add("unique", (byte) 6);
	        keywords.add("update", (byte) 6);
	        keywords.add("values", (byte) 6);
	        keywords.add("varbinary", (byte) 8);
	        keywords.add("varchar", (byte) 8);
	        keywords.add("view", (byte) 6);
	        keywords.add("when", (byte) 6);
	        keywords.add("where", (byte) 6);
	        keywords.add("while", (byte) 6);

		}
		
		// This is never null here, because it was either created above or set by an earlier call.
		return keywords;
	}
}
