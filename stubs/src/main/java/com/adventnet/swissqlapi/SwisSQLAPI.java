/* Stand-in for the SQL library (SKELETON, to be filled). */
package com.adventnet.swissqlapi;

import java.util.Hashtable;
import com.adventnet.swissqlapi.sql.exception.ConvertException;
import com.adventnet.swissqlapi.sql.parser.ParseException;
import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;

public class SwisSQLAPI
{
	public static Hashtable dataTypesFromMetaDataHT = null;
	public static Hashtable tableColumnListMetadata = null;
	private String sql;
	public SwisSQLAPI(String sql) { this.sql = sql; }
	public SwisSQLStatement parse() throws ParseException, ConvertException { throw new ParseException(sql); }
	public String convert(int target) throws ParseException, ConvertException { return parse().toMSSQLServerString(); }
}
