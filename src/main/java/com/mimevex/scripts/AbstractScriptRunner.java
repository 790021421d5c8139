/*
 * Splits an SQL script file into statement blocks and runs each one on a JDBC connection,
 * collecting one status line per block. executeFile picks the block terminator from
 * Config.targetDbName and calls readScriptBlocks, which fills the shared queryLines map while it
 * builds the {key, text} pairs. executeFile then passes each block's text to executeSql and looks
 * up start lines in queryLines when it reports an error. Because queryLines is an instance field,
 * reading must finish before results are built, and entries from earlier files stay in the map.
 * findObjectNames and executeAll are left to subclasses.
 */
package com.mimevex.scripts;

import com.mimevex.util.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

abstract public class AbstractScriptRunner implements ScriptRunner
{
	// block key -> line number in the script where the block starts
	public Hashtable queryLines = new Hashtable();

	// Splits the script into blocks ended by a line equal to the terminator;
	// each entry is {block key, block text}.
	public ArrayList readScriptBlocks(File sqlFile, String terminator)
			throws Exception
	{
		FileInputStream fis = new FileInputStream(sqlFile);
		BufferedReader inf = new BufferedReader(new InputStreamReader(fis));
		ArrayList queryBlocks = new ArrayList();
		StringBuffer queryBlock = null;
		String line, eline = null;
		String objectName = null;
		
		// counts every line read, including the lines inside blocks
		int lineNumber = 0;
		Object resultArray[] = null;
		// Lines that start no recognised block are read and discarded here, such as blank lines,
		// comments without one of the listed headers, or stray statement text. Prefix matching is
		// case-sensitive and is applied to the trimmed line, so a line beginning with "create" is
		// skipped.
		while ((line = inf.readLine()) != null)
		{
			line = line.trim();
			++lineNumber;

			// PL/SQL blocks are keyed by their object name without schema
			if( line.startsWith("CREATE OR REPLACE"))
			{
				queryBlock = new StringBuffer();
				queryBlock.append(line+"\n");
				objectName = line;
				// For "CREATE OR REPLACE PROCEDURE SCOTT.MYPROC" the fifth token is
				// "SCOTT.MYPROC", which the next step cuts after its first dot to "MYPROC". A name
				// ending in a dot is kept whole, and "A.B.C" becomes "B.C".
				objectName = extractObjectName(objectName);
				if (objectName.indexOf('.') >= 0 && !objectName. endsWith("."))
				objectName = objectName.substring((objectName.indexOf('.'))+1,objectName.length());
				// A later block with the same key overwrites this entry, so every block sharing a
				// key reports the last start line.
				queryLines.put(objectName, new Integer(lineNumber));
				// This loop consumes lines up to the terminator. The terminator line is left out
				// of the block, inner lines keep their original indentation, and a block still
				// open at end of file is never added to the result.
				while ((line = inf.readLine()) != null)
				{
					eline = line.trim();
					++lineNumber;
					if (eline.equals(terminator)) {
						resultArray = new Object[2];
						resultArray[0] = objectName;
						resultArray[1] = queryBlock.toString();
						queryBlocks.add(resultArray);
						break;
					}
					queryBlock.append(line + "\n");
				}
			} else if( line.startsWith("BEGIN"))
			{
				queryBlock = new StringBuffer();
				queryBlock.append(line+"\n");
				objectName = line;
				// A lone "BEGIN" line has a single token, so its key becomes "BEGIN", and all such
				// blocks share that key and its last start line.
				objectName = extractObjectName(objectName);
				if (objectName.indexOf('.') >= 0 && !objectName. endsWith("."))
					objectName = objectName.substring((objectName.indexOf('.'))+1,objectName.length());
				queryLines.put(objectName, new Integer(lineNumber));
				while ((line = inf.readLine()) != null)
				{
					eline = line.trim();
					++lineNumber;
					if (eline.equals(terminator)) {
						resultArray = new Object[2];
						resultArray[0] = objectName;
						resultArray[1] = queryBlock.toString();
						queryBlocks.add(resultArray);
						break;
					}
					queryBlock.append(line + "\n");
				}

			// other statements are keyed by their whole first line
			} else if( line.startsWith("CREATE") && !line.startsWith("CREATE OR"))
			{
				// A line starting "CREATE OR" but not "CREATE OR REPLACE" matches neither this
				// branch nor the first one, so it is skipped.
				objectName = line;
				// executeFile tests for this prefix to tell plain statements from PL/SQL blocks
				// when it builds result lines.
				objectName = "SWISSQLSIMPLE-QUERY:"+ objectName;
				queryBlock = new StringBuffer();
				queryBlock.append(line+"\n");
				queryLines.put(objectName, new Integer(lineNumber));
				while ((line = inf.readLine()) != null)
				{
					eline = line.trim();
					++lineNumber;
					if (eline.equals(terminator)) {
						resultArray = new Object[2];
						resultArray[0] = objectName;
						resultArray[1] = queryBlock.toString();
						queryBlocks.add(resultArray);
						break;
					}
					queryBlock.append(line + "\n");
				}
			}else if(line.startsWith("--ADVENTNET DROP SCRIPTS"))
			{
				// A marker comment line also opens a block, and the marker line itself becomes the
				// first line of the text sent to the database.
				objectName = line;
				objectName = "SWISSQLSIMPLE-QUERY:"+ objectName;
				queryBlock = new StringBuffer();
				queryBlock.append(line+"\n");
				queryLines.put(objectName, new Integer(lineNumber));
				while ((line = inf.readLine()) != null)
				{
					eline = line.trim();
					++lineNumber;
					
					if (eline.equals(terminator)) {
						resultArray = new Object[2];
						resultArray[0] = objectName;
						resultArray[1] = queryBlock.toString();
						queryBlocks.add(resultArray);
						break;
					}
					queryBlock.append(line + "\n");
				}
			}else if(line.startsWith("--USER DEFINED DATATYPE ADDITION"))
			{
				objectName = line;
				objectName = "SWISSQLSIMPLE-QUERY:"+ objectName;
				queryBlock = new StringBuffer();
				queryBlock.append(line+"\n");
				queryLines.put(objectName, new Integer(lineNumber));
				while ((line = inf.readLine()) != null)
				{
					eline = line.trim();
					++lineNumber;
					
					if (eline.equals(terminator)) {
						resultArray = new Object[2];
						resultArray[0] = objectName;
						resultArray[1] = queryBlock.toString();
						queryBlocks.add(resultArray);
						break;
					}
					queryBlock.append(line + "\n");
				}
			}
			else if(line.startsWith("--AdventNet Util Script"))
			{
				objectName = line;
				objectName = "SWISSQLSIMPLE-QUERY:"+ objectName;
				queryBlock = new StringBuffer();
				queryBlock.append(line+"\n");
				queryLines.put(objectName, new Integer(lineNumber));
				while ((line = inf.readLine()) != null)
				{
					eline = line.trim();
					++lineNumber;
					
					if (eline.equals(terminator)) {
						resultArray = new Object[2];
						resultArray[0] = objectName;
						resultArray[1] = queryBlock.toString();
						queryBlocks.add(resultArray);
						break;
					}
					queryBlock.append(line + "\n");
				}
			}else if(line.startsWith("ALTER"))
			{
				objectName = line;
				objectName = "SWISSQLSIMPLE-QUERY:"+ objectName;
				queryBlock = new StringBuffer();
				queryBlock.append(line+"\n");
				queryLines.put(objectName, new Integer(lineNumber));
				while ((line = inf.readLine()) != null)
				{
					eline = line.trim();
					++lineNumber;
					
					if (eline.equals(terminator)) {
						resultArray = new Object[2];
						resultArray[0] = objectName;
						resultArray[1] = queryBlock.toString();
						queryBlocks.add(resultArray);
						break;
					}
					queryBlock.append(line + "\n");
				}
			}else if(line.startsWith("DROP"))
			{
				objectName = line;
				objectName = "SWISSQLSIMPLE-QUERY:"+ objectName;
				queryBlock = new StringBuffer();
				queryBlock.append(line+"\n");
				queryLines.put(objectName, new Integer(lineNumber));
				while ((line = inf.readLine()) != null)
				{
					eline = line.trim();
					++lineNumber;
					
					if (eline.equals(terminator)) {
						resultArray = new Object[2];
						resultArray[0] = objectName;
						resultArray[1] = queryBlock.toString();
						queryBlocks.add(resultArray);
						break;
					}
					queryBlock.append(line + "\n");
				}
			}else if(line.startsWith("INSERT"))
			{
				objectName = line;
				objectName = "SWISSQLSIMPLE-QUERY:"+ objectName;
				queryBlock = new StringBuffer();
				queryBlock.append(line+"\n");
				queryLines.put(objectName, new Integer(lineNumber));
				while ((line = inf.readLine()) != null)
				{
					eline = line.trim();
					++lineNumber;
					if (eline.equals(terminator)) {
						resultArray = new Object[2];
						resultArray[0] = objectName;
						resultArray[1] = queryBlock.toString();
						queryBlocks.add(resultArray);
						break;
					}
					queryBlock.append(line + "\n");
				}
			}else if(line.startsWith("SELECT"))
			{
				objectName = line;
				objectName = "SWISSQLSIMPLE-QUERY:"+ objectName;
				queryBlock = new StringBuffer();
				queryBlock.append(line+"\n");
				queryLines.put(objectName, new Integer(lineNumber));
				while ((line = inf.readLine()) != null)
				{
					eline = line.trim();
					++lineNumber;
					if (eline.equals(terminator)) {
						resultArray = new Object[2];
						resultArray[0] = objectName;
						resultArray[1] = queryBlock.toString();
						queryBlocks.add(resultArray);
						break;
					}
					queryBlock.append(line + "\n");
				}
			}else if(line.startsWith("UPDATE"))
			{
				objectName = line;
				objectName = "SWISSQLSIMPLE-QUERY:"+ objectName;
				queryBlock = new StringBuffer();
				queryBlock.append(line+"\n");
				queryLines.put(objectName, new Integer(lineNumber));
				while ((line = inf.readLine()) != null)
				{
					eline = line.trim();
					++lineNumber;
					if (eline.equals(terminator)) {
						resultArray = new Object[2];
						resultArray[0] = objectName;
						resultArray[1] = queryBlock.toString();
						queryBlocks.add(resultArray);
						break;
					}
					queryBlock.append(line + "\n");
				}
			}else if(line.startsWith("DELETE"))
			{
				objectName = line;
				objectName = "SWISSQLSIMPLE-QUERY:"+ objectName;
				queryBlock = new StringBuffer();
				queryBlock.append(line+"\n");
				queryLines.put(objectName, new Integer(lineNumber));

				while ((line = inf.readLine()) != null)
				{
					eline = line.trim();
					++lineNumber;
					if (eline.equals(terminator)) {
						resultArray = new Object[2];
						resultArray[0] = objectName;
						resultArray[1] = queryBlock.toString();
						queryBlocks.add(resultArray);
						break;
					}
					queryBlock.append(line + "\n");
				}
			}
		}

		// Blocks are listed in file order; an empty file, or one with no recognised start lines,
		// gives an empty list.
		return queryBlocks;
	}


	// returns the fifth space-separated token (or the last one if fewer), upper-cased
	public String extractObjectName(String query)
	{
		// Only spaces split tokens, so a tab stays inside a token. With fewer than five tokens the
		// loop ends on the last one. Empty or all-space input leaves name null, and toUpperCase
		// then throws NullPointerException.
		StringTokenizer st = new StringTokenizer(query, " ");
		String name = null;
		int    i = 0;
		while (st.hasMoreTokens()) {
		    i++;
		    name = st.nextToken();
		    if (i == 5){
		    	break;
		    }		
		}

		return name.toUpperCase();

	}

	public Integer combineLineNumbers(Integer first, Integer second)
	{
		int total = first.intValue() + second.intValue();
		total--; // because first query starts
				 // where the last batch ends.
		return new Integer(total);
	}


	// Runs every block of the script and returns the file name mapped to
	// one result line per block.
	public Object executeFile(Connection connection, File sqlScriptFile) throws Exception
	{
		ArrayList scriptBlocks=null;
		
		// the block terminator depends on the target database
		if(Config.targetDbName.equals("SQLServer"))
		{
			scriptBlocks = readScriptBlocks(sqlScriptFile,"GO");
		}else if(Config.targetDbName.equals("Sybase"))
		{
			scriptBlocks = readScriptBlocks(sqlScriptFile,"GO");
		}else if(Config.targetDbName.equals("DB2"))
		{
			scriptBlocks = readScriptBlocks(sqlScriptFile,"@");
		}else
		{
			// Every other value of targetDbName uses "/"; a null targetDbName throws
			// NullPointerException at the first equals.
			scriptBlocks = readScriptBlocks(sqlScriptFile,"/");
		}
	
		String fileName = sqlScriptFile.getName();

		String qObjectName = null;
		String qObject = null;
		ArrayList list = new ArrayList();
		
		// Holds a single entry: the file name mapped to the result list.
		Hashtable objectToReturn = new Hashtable();  
		for (int i = 0; i < scriptBlocks.size(); i++)
		{
			Object[] ans = (Object[]) scriptBlocks.get(i);
			qObjectName = (String) ans[0];
			qObject = (String) ans[1];
			// Plain statements always get a suffix with the file name and a status, while a PL/SQL
			// block that succeeds is reported by its bare object name.
			if(qObjectName.startsWith("SWISSQLSIMPLE-QUERY:"))
			{
				try
				{
					executeSql(connection, qObject);
					qObjectName = qObjectName +"  FileName: "+ fileName +"\n"  + "= \nNo Errors.";
				}catch (SQLException sEx)
				{
					String errorMessage = sEx.getMessage();

					// An error whose message ends with "No rows affected." is reported with the
					// same success text as the try branch.
					if(errorMessage.endsWith("No rows affected."))
					{
						qObjectName = qObjectName +"  FileName: "+ fileName +"\n"  + "= \nNo Errors.";
					}else
					{
						// qObjectName still holds the original key here because executeSql threw
						// before the reassignment, so the queryLines lookup finds the start line.
						qObjectName = qObjectName +"  FileName: "+ fileName +"\n" + "\n" +"QUERY START LINE: "+
									 queryLines.get(qObjectName)+ "= \nError Description :  "+errorMessage;
					}	
				}
			}else
			{
				try
				{
					executeSql(connection, qObject);
				}catch (SQLException sqlEx)
				{
					// Failed PL/SQL blocks get an "SQLEXCEPTION" prefix. Any exception other than
					// SQLException is not caught, so it ends the whole file run and nothing is
					// returned.
					qObjectName = "SQLEXCEPTION"+qObjectName +"  FileName: "+ fileName +"\n"  + "\n" +"QUERY START LINE: "+
									 queryLines.get(qObjectName)+ "= \nError Description :  "+ sqlEx.getMessage();
				}
			}
			// Entries line up one-to-one with scriptBlocks, so the list has one line per
			// terminated block.
			list.add(qObjectName);
		}	

		objectToReturn.put(fileName, list);
		return objectToReturn;
	}


	public Object executeSql(Connection connection, String query) throws SQLException
	{
		Statement executor = null;

		try {

			// A new Statement is made for each query. The finally block closes it whether
			// executeUpdate succeeds or throws, and an SQLException still reaches the caller.
			executor = connection.createStatement();
			executor.executeUpdate(query);
		} finally {
			if (executor != null) {
			   executor.close();
			}
		}
		// executeFile ignores this value and relies only on whether the call throws.
		return null;
	}
	
	abstract public String[] findObjectNames(Connection con, String query,
			String objectName) throws SQLException;

	abstract public ArrayList executeAll(Connection connection, ArrayList queryObjects) throws Exception;
	/**
	 * Returns null unless a subclass overrides it.
	 */
	public ArrayList filterScripts(String targetdb, ArrayList sortedScripts) throws Exception
	{
		return null;
	}
}
