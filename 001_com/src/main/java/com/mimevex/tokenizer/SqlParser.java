package com.mimevex.tokenizer;

import com.mimevex.migration.SqlConverter;
import com.mimevex.migration.tokenizer.ParseException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/* SKELETON */
public class SqlParser
{
	private Reader reader;
	public SqlParser(InputStream stream) { reInit(stream); }
	public SqlParser(Reader reader) { reInit(reader); }
	public void reInit(InputStream stream) { reInit(new InputStreamReader(stream)); }
	public void reInit(Reader reader) { this.reader = reader; }
	public SqlConverter[] parseStatements() throws ParseException { return new SqlConverter[0]; }
}
