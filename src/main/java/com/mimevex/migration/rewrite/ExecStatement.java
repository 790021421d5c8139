/*
 * Renders a procedure call in EXEC style from parsed parts. In order it writes the uppercased
 * keyword, an optional return assignment "@var = ", optional parentheses, a modifier, the
 * procedure name with a dbo. schema added when missing, then leading arguments, arguments and a
 * trailing keyword. A call to sp_procxmode is not rendered; a comment asking for manual
 * intervention takes its place. Setters fill the fields before toSql, and keyword must be set
 * because it is uppercased without a null check.
 */
package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

import java.util.Vector;

public class ExecStatement {
    private String keyword = null;
    private CommentBlock prefix = null;
    private String openParen = null;
    private String closeParen = null;
    private boolean quoted = false;
    private Vector parameters = null;
    private Vector arguments = null;
    private String returnVariable = null;
    private String objectName = null;
    private String modifier = null;
    private Vector leadingArgs = null;
    private String trailingKeyword = null;
    private boolean flag = false;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPrefix(CommentBlock prefix) {
        this.prefix = prefix;
    }

    public void setOpenParen(String openParen) {
        this.openParen = openParen;
    }

    public void setQuoted(boolean quoted) {
        this.quoted = quoted;
    }

    public void setParameters(Vector parameters) {
        this.parameters = parameters;
    }

    public void setArguments(Vector arguments) {
        this.arguments = arguments;
    }

    public void setCloseParen(String closeParen) {
        this.closeParen = closeParen;
    }

    public void setReturnVariable(String returnVariable) {
        this.returnVariable = returnVariable;
    }

    public String getReturnVariable() {
        return this.returnVariable;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public void setLeadingArgs(Vector leadingArgs) {
        this.leadingArgs = leadingArgs;
    }

    public void setTrailingKeyword(String trailingKeyword) {
        this.trailingKeyword = trailingKeyword;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String toSql(ConversionContext ctx) {
        StringBuffer result = new StringBuffer();

        if (prefix != null) {
            result.append(prefix.render(ctx));
        }
        // Decides the dbo qualification.
        boolean qualifyWithDbo = true;
        result.append(ConversionContext.indent + (keyword.toUpperCase()));

        if (returnVariable != null) {
            result.append(" " + returnVariable + " = ");
        }

        // Only whether openParen and closeParen are set matters; "(" and ")" are always written,
        // whatever text the fields hold.
        if (openParen != null) {
            result.append("(");
        }    	 

        // Only the text before the first dot is compared with DBO, ignoring case. "dbo.proc" is
        // written unchanged, "sales.proc" becomes "dbo.sales.proc", and "proc" with no dot becomes
        // "dbo.proc".
        if (objectName != null && objectName.indexOf(".") != -1) {
            String schemaName = objectName.substring(0, objectName.indexOf("."));
            if (schemaName.equalsIgnoreCase("DBO")) {
                qualifyWithDbo = false;
            }
        }

        if (modifier != null) {
            result.append(" " + modifier + " ");
        }

        if (objectName != null) {
            // The whole name is compared, ignoring case. On a match, everything built so far,
            // including the prefix comment, is dropped and only the marker comment is returned.
            if (objectName.equalsIgnoreCase("sp_procxmode")) {
                return (ConversionContext.indent + "/* Manual Intervention Required. Cannot execute sp_procxmode procedure*/");
            }
            if (qualifyWithDbo)
                result.append(" dbo." + objectName + " ");
            else
                result.append(" " + objectName + " ");
        }

        // Only VariableReference items are written, joined with ", ". Any other item is skipped
        // along with its separator.
        if (leadingArgs != null) {
            int size = leadingArgs.size();
            for (int i = 0; i < size; i++) {
                Object obj = leadingArgs.get(i);

                if (obj instanceof VariableReference) {
                    VariableReference var = (VariableReference) obj;
                    result.append(var.toSql(ctx));
                    if (i < (size - 1)) {
                        result.append(", ");
                    }
                }
            }
        }

        if (arguments != null) {
            int size = arguments.size();
            for (int i = 0; i < size; i++) {
                Object obj = arguments.get(i);

                // Variables are written back to back. Of the String items only "+" is kept, so
                // items rendering as @a, "+", @b give @a+@b, and any other separator string is
                // dropped.
                if (obj instanceof VariableReference) {
                    VariableReference var = (VariableReference) obj;
                    result.append(var.toSql(ctx));
                } else if (obj instanceof String) {
                    String sep_str = (String)obj;
                    if(sep_str.equalsIgnoreCase("+"))   	
                    result.append(sep_str);
                }
            }
        }

        if (closeParen != null) {
            result.append(")");
        }

        // The trailing keyword is written between spaces after the closing paren.
        if (trailingKeyword != null) {
            result.append(" " + trailingKeyword + " ");
        }
        return result.toString();
    }
}
