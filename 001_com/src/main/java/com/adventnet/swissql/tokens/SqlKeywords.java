package com.adventnet.swissql.tokens;

/**
 * Keyword table for the SQL editor; every instance shares the one KeywordSet from getKeywords().
 */
public class SqlKeywords extends BaseKeywordTable {
	
	private static KeywordSet keywords = null;
	
	public SqlKeywords() {
		super(true, getKeywords());	
	}
	
	/**
	 * Built on first call only; later calls return the same set, so anything added to it stays for
	 * all tables.
	 */
	public static KeywordSet getKeywords() {
		if(keywords == null) {
			keywords = new KeywordSet(false);
			// Each word maps to a byte token id, and spellings such as "FALSE" and "Object" are
			// stored exactly as written.
			keywords.add("any", (byte) 8);
	        keywords.add("attribute", (byte) 6);
	        keywords.add("boolean", (byte) 8);
	        keywords.add("case", (byte) 6);
	        keywords.add("char", (byte) 8);
	        keywords.add("const", (byte) 6);
	        keywords.add("context", (byte) 6);
	        keywords.add("default", (byte) 6);
	        keywords.add("double", (byte) 8);
	        keywords.add("enum", (byte) 8);
	        keywords.add("exception", (byte) 6);
	        keywords.add("FALSE", (byte) 4);
	        keywords.add("fixed", (byte) 6);
	        keywords.add("float", (byte) 8);
	        keywords.add("in", (byte) 6);
	        keywords.add("inout", (byte) 6);
	        keywords.add("interface", (byte) 6);
	        keywords.add("long", (byte) 8);
	        keywords.add("module", (byte) 6);
	        keywords.add("Object", (byte) 8);
	        keywords.add("octet", (byte) 8);
	        keywords.add("oneway", (byte) 6);
	        keywords.add("out", (byte) 6);
	        keywords.add("raises", (byte) 6);
	        keywords.add("readonly", (byte) 6);
	        keywords.add("sequence", (byte) 8);
	        keywords.add("short", (byte) 8);
	        keywords.add("string", (byte) 8);
	        keywords.add("struct", (byte) 8);
	        keywords.add("switch", (byte) 6);
	        keywords.add("TRUE", (byte) 4);
	        keywords.add("typedef", (byte) 8);
	        keywords.add("unsigned", (byte) 8);
	        keywords.add("union", (byte) 8);
	        keywords.add("void", (byte) 8);
	        keywords.add("wchar", (byte) 8);
	        keywords.add("wstring", (byte) 8);

		}
		
		return keywords;
	}
}
