/*
 * Loads a column type file into a static map shared by all instances, turning each column's SQL
 * type text into a Java type name, and sends any failure to a print stream that callers can
 * replace.
 */
package com.mimevex.dbmetadata.export;

import com.mimevex.errors.ErrorPrinter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DatabaseMetaDataLoader {
    public DatabaseMetaDataLoader() {
	
    }

    /**
     * Reads the column type file into the static columnTypes map, from table name to a map of
     * column name to Java type name, with both keys lower-cased. A leading comment block is
     * skipped when present. Each record is three lines
     * (table, column, type), each split on '=', ':' and space, keeping the second token. An
     * optional PRIMARY_KEY=: line may follow.
     */
    public void loadColumnTypes() {
	FileInputStream fis = null;
	try{
	    // The path is relative to the process working directory; a missing file throws, is
	    // reported through the catch, and leaves columnTypes unchanged.
	    fis = new FileInputStream("conf/internal_conf/DatabaseMetaDataFile.conf");
	    InputStreamReader reader = new InputStreamReader(fis);
	    BufferedReader breader = new BufferedReader(reader);
	    String line = breader.readLine();
	    // skip the header comment block, if any
	    if(line != null && line.startsWith("/*")) {
		while(line.indexOf("*/") == -1) {
		    line = breader.readLine();
		}
		// The line holding the closing marker is skipped too, so the first record starts on the
		// line after it.
		line = breader.readLine();
	    }
	    while(line != null) {
		StringTokenizer stTokens = new StringTokenizer(line, "=: ");
		// The first token is the key label and is dropped; a line with fewer than two tokens
		// throws NoSuchElementException, which ends loading with the records read so far kept.
		stTokens.nextToken();
		String tableName = stTokens.nextToken();
		line = breader.readLine();
		StringTokenizer fStToken = new StringTokenizer(line, "=: ");
		fStToken.nextToken();
		String fieldName = fStToken.nextToken();
		line = breader.readLine();
		StringTokenizer sStToken = new StringTokenizer(line, "=: ");
		sStToken.nextToken();
		String sfieldType = sStToken.nextToken();
		// Lower-casing lets the prefix tests below match any case, e.g. "VARCHAR2(40)" becomes
		// "varchar2(40)" and maps to String.
		sfieldType = sfieldType.toLowerCase();
		// This line is either a PRIMARY_KEY=: line or the first line of the next record; the check
		// at the end of the loop decides which.
		line = breader.readLine();
		if (line != null) {
		    StringTokenizer tStToken = new StringTokenizer(line, "=: ");
		    tStToken.nextToken();
		}	
		// The tests run in order: "number(38)" is caught here as int before the wider number test,
		// so "number(10,2)" becomes double. A type matching no prefix keeps its lower-cased text,
		// e.g. "clob".
		if(sfieldType.startsWith("integer") || sfieldType.startsWith("pls_integer") || sfieldType.startsWith("binary_integer") ||sfieldType.startsWith("number(38)") || sfieldType.startsWith("natural")) {
		    sfieldType = "int"; 
		}
		else if(sfieldType.startsWith("number") || sfieldType.startsWith("real") || sfieldType.startsWith("double precision")) {
		    sfieldType = "double"; 
		}
		else if(sfieldType.startsWith("float")) {
		    sfieldType = "float"; 
		}
		else if(sfieldType.startsWith("varchar") || sfieldType.startsWith("char") || sfieldType.startsWith("nvarchar") || sfieldType.startsWith("nchar")) {
		    sfieldType = "String"; 
		}
		else if(sfieldType.startsWith("long")) {
		    sfieldType = "long";
		}
		else if(sfieldType.startsWith("date")) {
		    sfieldType = "java.sql.Date";
		}
		else if(sfieldType.startsWith("time") && !sfieldType.startsWith("timestamp")) {
		    sfieldType = "java.sql.Time";
		}
		else if(sfieldType.startsWith("timestamp")) {
		    sfieldType = "java.sql.Timestamp";
		}
		else if(sfieldType.startsWith("decimal") || sfieldType.startsWith("dec")) {
		    sfieldType = "Decimal";
		}	
                // A known table's map is updated in place; a repeated column name overwrites its
                // earlier type.
                Hashtable temp = new Hashtable();
                if ( columnTypes.containsKey( tableName.toLowerCase() ) ) {
                    temp = (Hashtable)columnTypes.get( tableName.toLowerCase() );
                    temp.put( fieldName.toLowerCase(), sfieldType );
                }
                else {
                    temp.put( fieldName.toLowerCase(), sfieldType );
                    columnTypes.put( tableName.toLowerCase(), temp );
                }
                // Only a PRIMARY_KEY=: line is consumed here; any other line stays in line and
                // starts the next record.
                if ( line != null && ( line.indexOf( "PRIMARY_KEY=:" ) != -1 ) ) {
                        line = breader.readLine();
                }
            }

	    reader.close();
	    fis.close();
	}
	catch (Exception e){
	    // Any failure, including a malformed record, is printed and not rethrown; entries added
	    // before it stay in columnTypes.
	    ErrorPrinter.printStackTrace(e, errorStream);
	}
	finally {
	    try {
		if(fis != null)
		    fis.close();
	    }
	    catch (Exception e) {
	    }
	}
    }
    private PrintStream errorStream = System.err;
    /**
     * Static, so all loaders share it; loading again adds to it and overwrites entries without
     * clearing old ones.
     */
    public static Hashtable columnTypes = new Hashtable();
    /**
     * Must be called before loadColumnTypes for its errors to reach the given stream instead of
     * System.err.
     */
    public void setErrorStream(PrintStream stream) {
	    errorStream = stream;
    }
    public static void main(final String[] args) {
    }
}
