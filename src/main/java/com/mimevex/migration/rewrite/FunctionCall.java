/*
 * Renders a parsed function call as SQL text. Most names are written as name(arguments), with the
 * arguments rendered by SqlItemList. CHAR_LENGTH is renamed to DATALENGTH, and seven string
 * functions are wrapped in NULLIF(..., '') so that an empty result reads as NULL. CONVERT goes to
 * convertWithSwisSql, which builds a throwaway SELECT, converts it with SwisSQLAPI and cuts the
 * function call back out.
 */
package com.mimevex.migration.rewrite;

import com.adventnet.swissqlapi.SwisSQLAPI;
import com.mimevex.migration.ConversionContext;
import com.mimevex.sqlconv.mssql.ColumnType;

import java.util.ArrayList;

public class FunctionCall {
    private String functionName = null;
    private CommentBlock prefix = null;
    private String openParen = null;
    private String closeMarker = null;
    private ArrayList arguments = null;
    private String distinct = null;
    private String tableName = null;
    private String whereClause = null;
    private ColumnType expression = null;

    public FunctionCall() {
    }

    public void setFunctionName(String funcName) {
        this.functionName = funcName;
    }

    public void setPrefix(CommentBlock prefix) {
        this.prefix = prefix;
    }

    public void setOpenParen(String openParen) {
        this.openParen = openParen;
    }

    public void setArguments(ArrayList arguments) {
        this.arguments = arguments;
    }

    public void setDistinct(String distinct) {
        this.distinct = distinct;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setCloseMarker(String closeMarker) {
        this.closeMarker = closeMarker;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public void setExpression(ColumnType expression) {
        this.expression = expression;
    }

    public String toSql(ConversionContext ctx) {
        StringBuffer result = new StringBuffer();

        if (prefix != null) {
            result.append(prefix.render(ctx));
        }

        // Whether to wrap is decided from the name as parsed, before the renaming below.
        boolean transform = false;
        if (functionName != null) {
            if (functionName.equalsIgnoreCase("LEFT") ||
                    functionName.equalsIgnoreCase("LTRIM") ||
                    functionName.equalsIgnoreCase("REPLICATE") ||
                    functionName.equalsIgnoreCase("RIGHT") ||
                    functionName.equalsIgnoreCase("RTRIM") ||
                    functionName.equalsIgnoreCase("SPACE") ||
                    functionName.equalsIgnoreCase("SUBSTRING"))
                transform = true;
        }

        // With no function name the result is empty, without even the prefix.
        if (functionName == null) {
            return "";
        }

        // The rename writes back to the field, so a later toSql on the same object also sees
        // DATALENGTH.
        if (functionName.equalsIgnoreCase("CHAR_LENGTH"))
            functionName = "DATALENGTH";
        else if (functionName.equalsIgnoreCase("CONVERT")) {
            result.append(convertWithSwisSql(ctx));
            return result.toString();
        }

        result.append(functionName);
        result.append("(");

        if (arguments != null) {
            result.append(new SqlItemList(arguments).toSql(ctx));
        }
        result.append(")");
        // Example: RTRIM with an argument rendering as @s gives "NULLIF( RTRIM(@s), '' )".
        if (transform) {
            result.insert(0, "NULLIF( ");
            result.append(", '' )");
            return result.toString();
        }
        return result.toString();
    }

    /**
     * Wraps the call in a SELECT, converts it with SwisSQLAPI and strips the wrapper again. On an
     * exception or Error it returns the call unconverted, as functionName(arguments).
     */
    public String convertWithSwisSql(ConversionContext ctx) {
        String nString = new SqlItemList(arguments).toSql(ctx);
        // The statement is built from SELECT and the name, followed by the open-paren text, the
        // DISTINCT text, the arguments, the WHERE text, the expression and ")" when a close marker
        // was parsed. Each part is added only when present.
        String SQLStatement = "SELECT " + functionName;
        if (openParen != null) {
            SQLStatement += openParen;
        }
        if (distinct != null) {
            SQLStatement += distinct + " ";
        }
        if (nString != null && !nString.equals(""))
            SQLStatement += nString;
        if (whereClause != null) {
            SQLStatement += (" " + whereClause + " ");
        }

        // Only the expression's text before its first "(" is kept, so a rendered VARCHAR(20) adds
        // just VARCHAR.
        if (expression != null) {
            String st = expression.toSql(ctx);
            if (st.indexOf("(") != -1)
                st = st.substring(0, st.indexOf("("));
            SQLStatement += st;
        }
        if (closeMarker != null) {
            SQLStatement += ")";
        }
        
        try {
            SwisSQLAPI api = new SwisSQLAPI(SQLStatement);
            // Both Exception and Error are caught below, so a failure inside the converter never
            // leaves this method.
            SQLStatement = api.convert(2).trim();
            // The result is trimmed first, so the seven characters cut here match the length of
            // the "SELECT " the wrapper added.
            SQLStatement = SQLStatement.substring(7);

            // If the converter produced a FROM clause, everything from " FROM " onward is cut off,
            // leaving only the converted call.
            int index = SQLStatement.indexOf(" FROM ");
            if (index == -1)
                return SQLStatement;
            return SQLStatement.trim().substring(0, index);
        } catch (Exception ex) {
            ex.printStackTrace();
            return functionName + "(" + nString + ")";
        } catch (Error ex) {
            ex.printStackTrace();
            return functionName + "(" + nString + ")";
        }
    }
}
