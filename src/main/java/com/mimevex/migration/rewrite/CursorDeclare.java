/*
 * Builds a cursor declaration from parsed parts. It writes the DECLARE header with the cursor
 * name, then the cursor's SELECT converted to SQL Server text by the parsed statement itself, then
 * the optional scroll keyword, WHERE text and FOR UPDATE column list, in that order. Setters fill
 * the fields before toSql is called, and selectStatement must be set for the conversion step. If
 * the SELECT cannot be converted, the declaration is abandoned and an error is logged.
 */
package com.mimevex.migration.rewrite;

import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;
import com.mimevex.migration.ConversionContext;

import java.util.Vector;

public class CursorDeclare {

    private String cursorIdentifier = null;
    private CommentBlock prefix = null;
    private String cursorName = null;
    private String updateClause = null;
    private String cursorOptions = null;
    private String scrollMode = null;
    private String cursorFlags = null;
    private String readOnly = null;
    private SwisSQLStatement selectStatement = null;
    private String scrollKeyword = null;
    private String whereClause = null;
    private String forUpdate = null;
    private String forUpdateColumn = null;
    private Vector forUpdateColumns = null;
    private SilentSqlVisitor cursorContext = null;

    public void setCursorIdentifier(String cursorIdentifier) {
	this.cursorIdentifier = cursorIdentifier;
    }

    public void setPrefix(CommentBlock prefix) {
	this.prefix = prefix;
    }

    public void setCursorName(String name) {
	this.cursorName = name;
    }

    public void setUpdateClause(String updateClause) {
	this.updateClause = updateClause;
    }

    public void setCursorOptions(String cursorOptions) {
	this.cursorOptions = cursorOptions;
    }

    public void setScrollMode(String scrollMode) {
	this.scrollMode = scrollMode;
    }

    public void setCursorFlags(String cursorFlags) {
	this.cursorFlags = cursorFlags;
    }

    public void setReadOnly(String readOnly) {
	this.readOnly = readOnly;
    }

    public void setSelectStatement(SwisSQLStatement selectStatement) {
	this.selectStatement = selectStatement;
    }

    public void setScrollKeyword(String scrollKeyword) {
	this.scrollKeyword = scrollKeyword;
    }

    public void setWhereClause(String whereClause) {
	this.whereClause = whereClause;
    }

    public void setForUpdate(String forUpdate) {
	this.forUpdate = forUpdate;
    }

    public void setForUpdateColumn(String forUpdateColumn) {
	this.forUpdateColumn = forUpdateColumn;
    }

    public void setForUpdateColumns(Vector forUpdateColumns) {
	this.forUpdateColumns = forUpdateColumns;
    }

    public void setCursorContext(SilentSqlVisitor cursorContext) {
	this.cursorContext = cursorContext;
    }

    public String toSql(ConversionContext ctx) {
	StringBuffer result = new StringBuffer();

	if (prefix != null) {
	    result.append(prefix.render(ctx));
	}

	// The header ends with a newline after CURSOR FOR, so the SELECT starts on the next line.
	result.append(ConversionContext.indent + ("DECLARE") + " ");

        result.append(cursorName + (" CURSOR FOR \n"));

        String sql = "";
        try {
        	// Each newline in the converted SELECT gets the indent plus a tab after it, so every
        	// continuation line sits one tab deeper than DECLARE. The next line gives the first
        	// line the same prefix, which replaceAll cannot reach.
        	sql = selectStatement.toMSSQLServerString().replaceAll("\n", "\n"+ConversionContext.indent+"\t");
            result.append(ConversionContext.indent+"\t" + sql);
            

        } catch (Exception e) {
            // On any exception from the conversion, the message is logged with the SELECT's own
            // text as argument {0} and the stack trace is printed. The method then returns at
            // once, so none of the scroll, WHERE or FOR UPDATE parts are written.
            String exceptionStr = ConversionContext.indent+"/*(#!) SWISSQL ERROR : Exception while converting " +
                    "the following SELECT statement in Cursor Declaration {0} " + "(!#)*/";
            e.printStackTrace();
            com.adventnet.swissql.objectnames.ErrorLog.logError(exceptionStr, com.adventnet.swissql.objectnames.ErrorLog.messageArgs(selectStatement.toString()));
            return this.toString();
        }

        if (scrollKeyword != null) {
            // The scroll keyword starts its own indented line below the SELECT and is followed by
            // a space.
            result.append("\n" + ConversionContext.indent + scrollKeyword + " ");
        }

        // The WHERE text is appended as given, with no separator of its own.
        if (whereClause != null) {
            result.append(whereClause);
        }   // FOR UPDATE [column_list], ex : select * from org FOR UPDATE OF TSequence, TableName

        // The column text is written only after a FOR UPDATE keyword, and the column vector only
        // after the column text. Vector entries are joined with ", " and must be Strings, because
        // each one is cast.
        if (forUpdate != null) {
            result.append(forUpdate);
            if (forUpdateColumn != null) {
                result.append(" " + forUpdateColumn);
                if (forUpdateColumns != null) {
                    int size = forUpdateColumns.size();
                    for (int i = 0; i < size; i++) {
                        result.append((String) forUpdateColumns.get(i));
                        if (i < (size - 1)) {
                            result.append(", ");
                        }
                    }
                }
            }
        }

        return result.toString();
    }
}
