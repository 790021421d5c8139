package com.mimevex.dbmetadata.export;

import com.adventnet.swissqlapi.SwisSQLAPI;
import com.adventnet.swissqlapi.sql.exception.ConvertException;
import com.adventnet.swissqlapi.sql.parser.ParseException;
import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;
import com.adventnet.swissqlapi.sql.statement.create.ConstraintClause;
import com.adventnet.swissqlapi.sql.statement.create.ConstraintType;
import com.adventnet.swissqlapi.sql.statement.create.CreateColumn;
import com.adventnet.swissqlapi.sql.statement.create.CreateQueryStatement;
import com.adventnet.swissqlapi.sql.statement.create.ForeignConstraintClause;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class has the logic to determine the table dependencies (a table that is depenedent
 * on another table), based on the foreign key columns.
 * It also collects the cyclic dependant tables and the tables with self referencing foreign key columns.
 * 
 *
 */
public class TableDependencies {	
	/**
	 * Null until orderTables runs or a file read finds entries. getCyclicDependencies uses null to
	 * choose between reading the file and writing it. Being static, a later orderTables call
	 * replaces the results of an earlier one.
	 */
	private static Set cyclicTables = null;
	private static final String CYCLIC_FILE = "cyclicdependencies.txt";
	
	private static final String SELF_REF_FILE = "TablesWithSelfReferencingFKCols.txt";

	/**
	 * Follows the same null rule as cyclicTables and drives getSelfReferencingTables in the same
	 * way.
	 */
	private static Set selfRefTables = null;

	/**
	 * Determines the foreign key dependencies for the specified tables and outputs the order in which the tables
	 * are to be exported and imported. That is, referenced tables are moved before the tables that
	 * reference them.
	 * Cyclic dependant tables and self referencing tables are collected while ordering.
	 * 
	 * Design: 
	 * The given input tables are sent to the database metadata  to determine the foreign key tables. The output
	 * is put in a Map, where the key is the table name 
	 * and its corresponding foreign key table(s) names will be set as the value list.
	 * Then the output table list is arranged based on the dependencies.
	 * 
	 * @param tableList
	 *            The list of table names. The output is based on the arrangement
	 *            in this list, except where the dependencies are found.
	 * @param con
	 *            The database connection object, through which the details are fetched.
	 * @param catalog
	 *            The database catalog, from which the table names are to be exported
	 * @param schema
	 *            The schema (user name), for which the tables are to be exported			
	 *              
	 * @return the table names in dependency order
	 * @throws SQLException
	 *             if any exception occurs while trying to fetch the table dependencies from database
	 */
	public static String[] orderTablesByForeignKeys(final String[] tableList,
			final Connection con, final String catalog, final String schema)
			throws SQLException {
		
		final int size = tableList.length;

		final DatabaseMetaData meta = con.getMetaData();

		/*
		 * The key is the table name and the value is the list of tables it references.
		 */
		final Map depTable = new HashMap();		
		
		/*
		 * loop through each of the tables to determine its corresponding dependant tables
		 */
		for (int i = 0; i < size; i++) {
			final String operatedUpon = tableList[i];			

			List dependantTables = new ArrayList();
			
			/*
			 * Fetch the list set of unique FK tables for the current table operated upon. 
			 */			
			
			ResultSet fkTables = meta.getImportedKeys(catalog, schema,
					operatedUpon);
			
			while (fkTables.next()) {				
				// Column 3 of getImportedKeys is PKTABLE_NAME, the table being referenced. A
				// composite key yields one row per column, hence the duplicate check below.
				final String referencedTable = fkTables.getString(3);
				
				/*
				 * Add the foreign key table to the list, if not already there 
				 */
				
				if (!dependantTables.contains(referencedTable)){
				  dependantTables.add(referencedTable);
				}
			}
		
			/*
			 * Add to the map only if there are dependencies 
			 */
			if(dependantTables.size() > 0) {				
				// Tables without references get no entry, and visitTable treats a missing entry as
				// a leaf.
				depTable.put(operatedUpon, dependantTables);
			}				
			
			/*
			 * close the result set 				
			 */  
			fkTables.close(); 
								
		}		
		
		
		final List listAfterOrdering = orderTables(depTable, tableList);
		final String[] output = (String[]) listAfterOrdering
				.toArray(new String[listAfterOrdering.size()]);
		return output;
	}
	
	/**
	 * 
	 * This method changes the order of the table based on the dependencies. 
	 * It does the ordering and returns the sorted table list.
	 *
	 */
	public static List orderTables(final Map depTable, final String[] originalTableList) {

		// Reset on each call, so the sets describe only this ordering run.
		cyclicTables = new LinkedHashSet();
		selfRefTables = new LinkedHashSet();

		// stores the table which gets modified depending on the dependencies.
		final List modifiedTableList = new ArrayList(Arrays
				.asList(originalTableList));
		
		for (int i = 0; i < originalTableList.length; i++) {

			// stores all the tables traversed for a particular table
			final ArrayList tablePath = new ArrayList();
			final String currTable = originalTableList[i];
			// Each start table gets a fresh path, so a cycle is reported only as reached from the
			// table being walked.
			visitTable(depTable, currTable, currTable, modifiedTableList, tablePath);
		}		

		return modifiedTableList;
	}

	/*
	 * This is a recursive method which inplements the logic to determine the dependencies
	 */
	private static void visitTable(final Map depTable, final String currTable,
			final String operatedUpon, final List modifiedTableList, final List tablePath) {

		// The table is added to the path before the leaf check, so the path always ends with the
		// table being examined.
		final List dependantTables = (List) depTable.get(operatedUpon);		

		// currTable is the table which was first sent for dependency processing.

		tablePath.add(operatedUpon);
		
		/*
		 * If dependent tables are null, just return to the calling program
		 */

		if (dependantTables == null) {
			return;
		}

		/*
		 * Determine the position of the current table in the table order and
		 * then determine its dependant tables and their positions
		 */
		int currPosition = modifiedTableList.indexOf(operatedUpon); 		

		final int sizeOfDTables = dependantTables.size();

		// loop through the list of dependant tables to determine the position
		// of each of the tables
		// and then sort the tables in the arraylist modifiedTableList
		for (int index = 0; index < sizeOfDTables; index++) {
			
			final ArrayList path = new ArrayList();
			// Each dependency gets its own copy of the path, so sibling branches do not see each
			// other's tables.
			path.addAll(tablePath);
			final String currDepTable = (String) dependantTables.get(index);

			// check for circular dependencies
			final int tablePathIndex = path.indexOf(currDepTable);

			// currTable is always the first path entry, so the second test also covers the first.
			if (currDepTable.equals(currTable) || tablePathIndex != -1) {
				int size = path.size();

				// Self Referencing
				if (tablePathIndex == size - 1) {
					selfRefTables.add(currDepTable);
				} else { // Other cyclic dependencies

					// For path [A, B, C] where C references B, the cycle is [B, C]. The continue
					// skips the move and the recursion, which would otherwise loop around the
					// cycle without end.
					final List cycleTables = path.subList(tablePathIndex, size);
					
					cyclicTables.addAll(cycleTables);
					System.out.println("The following table(s) are cyclic dependant: "	+ cycleTables);
					continue;
				}
				
			}
			final int currDepTablePos = modifiedTableList
					.indexOf(currDepTable);		

			// If the dependent table comes after the current table, move it before
			if (currDepTablePos > currPosition) {
				// Removing an element after currPosition leaves currPosition valid for the insert.
				modifiedTableList.remove(currDepTablePos); // remove the element				
				
				// Inserting at currPosition - 1 also puts the referenced table ahead of the one
				// before operatedUpon. For example, [X, A, B] with A referencing B becomes [B, X,
				// A].
				if (currPosition > 0)							
					modifiedTableList.add(currPosition - 1, currDepTable); 
				else if (currPosition == 0)
					modifiedTableList.add(0, currDepTable);
								
			
				/*
				 * recurse into the dependent table
				 */		

				visitTable(depTable, currTable, currDepTable, modifiedTableList, path); // recursion

				/*
				 * This variable needs to be set in all the iterations as the operated
				 * upon table can move also. 
				 */   
				
				currPosition = modifiedTableList.indexOf(operatedUpon);				
			}
		}		
	}

	/**
	 * 
	 * @param directory
	 * @return the cyclic dependant tables, or null if none are known
	 * @throws IOException
	 */
	public static List getCyclicDependencies(final String directory)
			throws IOException {
		// When ordering ran and found no cycles, this returns an empty list rather than null, and
		// nothing is written.
		List cycTables = null;
		if (cyclicTables == null) {
			System.out
					.println("Reading cyclic dependencies from file: "
							+ CYCLIC_FILE);
			// Before any ordering in this process, the file is the source. A successful read fills
			// cyclicTables, so a later call takes the write branch and rewrites the same entries.
			cycTables = readCyclicDependencies(directory);
			
		} else {
			System.out.println("Writing cyclic dependencies to file: "
					+ CYCLIC_FILE);
			writeCyclicDependencies(directory);
			System.out.println("All cyclic dependant tables: "
					+ cyclicTables); 
			cycTables = new ArrayList(cyclicTables);
			
		}
		return cycTables;
	}

	/**
	 * 
	 * @param folderPath
	 * @return the tables with self referencing FK columns, or null if none are known
	 * @throws IOException
	 */
	public static List getSelfReferencingTables(final String folderPath)
			throws IOException {
		List tablesList = null;
		if (selfRefTables == null) {
			System.out
					.println("Reading table names with self ref FK cols from file: "
							+ SELF_REF_FILE);
			tablesList = readSelfReferencingTables(folderPath);
		
		} else if (selfRefTables.size() == 0) {
			System.out
					.println("NO table has self referencing FK cols.");
			tablesList = null;
		}
		else {
			System.out.println("Writing table names with self ref FK cols to file: "
					+ SELF_REF_FILE);
			writeSelfReferencingTables(folderPath);
			System.out.println("Tables with self referencing FK cols: "
					+ selfRefTables); 
			tablesList = new ArrayList(selfRefTables);
			
		}
		return tablesList;
	}

	/**
	 * 
	 * Returns the list of self referencing tables read from a file 
	 * 
	 * @param directory
	 * @return the table names, or null if the file is missing or empty
	 * @throws IOException
	 */
	private static List readSelfReferencingTables(String directory) throws IOException
	{
		
		BufferedReader BReader = null; 
		FileReader fileReader = null; 
		final List tables = new ArrayList();
		try {
			final File file = new File(directory, SELF_REF_FILE);
			if(file.exists()){
				fileReader = new FileReader(file);
				BReader = new BufferedReader(fileReader);
				String table = null;
				while ((table = BReader.readLine()) != null) {
					tables.add(table);
				}
			}else{
				return null;
			}
		} finally {
			if (BReader != null) {
				BReader.close();
			}
			if (fileReader != null) {
				fileReader.close();
			}
		}
		if (tables.size() == 0) {
		   return null;
		}
		// Filling the static set makes the next getSelfReferencingTables call write the file back
		// instead of reading it.
		selfRefTables = new LinkedHashSet(tables);
		System.out
		.println("Tables with self referencing FK cols: "
				+ selfRefTables);
		return tables;
	}
	/**
	 * 
	 * Writes the self referencing tables to a file.
	 * 
	 * @param directory
	 * @throws IOException
	 */
	private static void writeSelfReferencingTables(String directory)
			throws IOException {
		if (selfRefTables.size() != 0) {
			FileWriter fileWriter = null;
			BufferedWriter BWriter = null;

			try {
				final File file = new File(directory, SELF_REF_FILE);
				fileWriter = new FileWriter(file);
				BWriter = new BufferedWriter(fileWriter);
				for (Iterator itr = selfRefTables.iterator(); itr.hasNext();) {
					BWriter.write((String) itr.next());
					BWriter.newLine();
				}
			} finally {
				if (BWriter != null) {
					BWriter.close();
				}
				if (fileWriter != null) {
					fileWriter.close();
				}
			}
		}
	}
	
	/**
	 * 
	 * Writes CYCLIC dependant tables to a file.
	 * 
	 * @param directory
	 * @throws IOException
	 */
	private static void writeCyclicDependencies(String directory)
			throws IOException {
		if (cyclicTables.size() != 0) {
			FileWriter fileWriter = null;
			BufferedWriter BWriter = null;

			try {
				final File file = new File(directory, CYCLIC_FILE);
				fileWriter = new FileWriter(file);
				BWriter = new BufferedWriter(fileWriter);
				for (Iterator itr = cyclicTables.iterator(); itr.hasNext();) {
					BWriter.write((String) itr.next());
					BWriter.newLine();
				}
			} finally {
				if (BWriter != null) {
					BWriter.close();
				}
				if (fileWriter != null) {
					fileWriter.close();
				}
			}
		}
	}

	/*
	 * Reads the cyclic dependant tables from a file; null if the file is missing or empty.
	 */
	private static List readCyclicDependencies(String directory)
			throws IOException {
		final List tables = new ArrayList();
		BufferedReader BReader = null; 
		FileReader fileReader = null; 
		try {
			final File file = new File(directory, CYCLIC_FILE);
			if(file.exists()){
				fileReader = new FileReader(file);
				BReader = new BufferedReader(fileReader);
				String table = null;
				while ((table = BReader.readLine()) != null) {
					tables.add(table);
				}
			}else{
				return null;
			}
		} finally {
			if (BReader != null) {
				BReader.close();
			}
			if (fileReader != null) {
				fileReader.close();
			}
		}
		
		if (tables.size() == 0) {
		   return null;
		}
		cyclicTables = new LinkedHashSet(tables);
		System.out
		.println("All cyclic dependant tables: "
				+ cyclicTables);
		return tables;
	}
		
	/**
	 * 
	 * Splits the foreign key constraints out of a create table statement. The returned list holds
	 * the create table statement without its foreign key constraints first, followed by one
	 * alter table statement per foreign key constraint.
	 * 
	 * @param createTable
	 * @return the create table statement followed by the alter table statements
	 *
	 */
	public static List extractForeignKeyStatements(final String createTable) {
		
		final List alterTableList = new ArrayList();
		try {
			SwisSQLAPI sqlApi = new SwisSQLAPI(createTable);
			final SwisSQLStatement statement =  sqlApi.parse();
			final String alterTable = "alter table ";		
				
			// Any other statement type is returned alone, as the parser prints it, with no alter
			// statements.
			if(statement instanceof CreateQueryStatement) {
				final CreateQueryStatement createStatement = (CreateQueryStatement) statement;			
				// Each foreign key becomes "alter table <table> add constraint <name>
				// <definition>".
				final String alterTableStmt = alterTable+createStatement.getTableObject().toString()+" add constraint ";
				final Vector columns = createStatement.getColumnNames();
				final int sizeOfCreateCol = columns.size();
				final Vector alteredColumns = new Vector();
				for (int iIndex = 0; iIndex < sizeOfCreateCol; iIndex++) {
					final CreateColumn createColumn = (CreateColumn) columns
							.get(iIndex);					
					final Vector constraints =   createColumn.getConstraintClause();
					boolean add = true;
					if(constraints != null) {
					int size = constraints.size();																	
					for(int count = 0; count < size; count++) {
						final ConstraintClause cons = ((ConstraintClause)constraints.get(count)); 
						final ConstraintType type = cons.getConstraintType(); 
						if(type instanceof ForeignConstraintClause ) {
							// A column keeps its place and loses only its foreign key constraint; a
							// table-level constraint (an entry without a column name) is left out.
							if(createColumn.getColumnName() == null)
								add = false;
							else {
								constraints.remove(count--);
								size--;
							}
							String alter = alterTableStmt+cons.getConstraintName()+" "+type.toString();							
							// An unnamed constraint is added without a name.
							if(cons.getConstraintName() == null)
								alter = alterTable+createStatement.getTableObject().toString()+" add "+type.toString();
							alterTableList.add(alter);
							
						}					
					}					
					}
					if(add) {
						alteredColumns.add(createColumn);
					}
				}
				createStatement.setColumnNames(alteredColumns);
				
			} 
			// The create statement is inserted at index 0 after the alter statements were
			// collected, so it always precedes them.
			alterTableList.add(0,statement.toString());//put create table as first statement			
			
			
			
		} catch (ParseException e) {
			//Do not throw exception during parsing; return the original query instead
			alterTableList.add(createTable);
			// The original text is returned alone, so callers always get at least one statement.
			System.err.println("Exception while parsing the create table statement: '"+createTable+"'. Could not generate alter table statements. " +
					"Returning the same query with circular dependency. " +
					"Message: "+e.getClass().getName() + ": " + e.getMessage());
		} catch (ConvertException e) {
			//Do not throw exception during parsing; return the original query instead
			alterTableList.add(createTable);
			System.err.println("Exception while parsing the create table statement: '"+createTable+"'. Could not generate alter table statements. " +
					"Returning the same query with circular dependency. " +
					"Message: "+e.getClass().getName() + ": " + e.getMessage());
		}
		
		return alterTableList;
		
	}

}
