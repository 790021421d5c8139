/* Stand-in for the SQL library the converter calls: the definition of a FOREIGN KEY constraint. */
package com.adventnet.swissqlapi.sql.statement.create;

import java.util.Vector;

public class ForeignConstraintClause extends ConstraintType
{
	private String referencedTable = null;
	/** Null when the referenced columns are not named (the primary key is meant). */
	private Vector referencedColumns = null;

	/** Used by the parser. */
	public ForeignConstraintClause(Vector columns, String referencedTable, Vector referencedColumns)
	{
		super("FOREIGN KEY", null, columns, null);
		this.referencedTable = referencedTable;
		this.referencedColumns = referencedColumns;
	}

	/** "FOREIGN KEY (b) REFERENCES a (id)", or inside a column definition "REFERENCES a (id)". */
	String format(boolean columnLevel)
	{
		String references = "REFERENCES " + referencedTable;
		if(referencedColumns != null)
			references += " " + names(referencedColumns);
		if(columnLevel)
			return references;
		return "FOREIGN KEY " + names(columns) + " " + references;
	}
}
