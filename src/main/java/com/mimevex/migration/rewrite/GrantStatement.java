/*
 * The setters store the parsed parts of a GRANT, and toSql writes them in a fixed order:
 * privileges with an optional column list, then ON, TO and WITH GRANT OPTION, each on its own
 * indented line. Every list goes through appendList, which joins items with ", " and writes
 * nothing for a null list.
 */
package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

import java.util.Vector;

/**
 * Builds GRANT text from the privileges, the object they apply to and the grantee list.
 */
public class GrantStatement {

    private Vector privileges = null;
    private Vector columns = null;
    private String onObject = null;
    private Vector grantees = null;
    /**
     * Only tested for null, so any non-null text writes WITH GRANT OPTION.
     */
    private String grantOption = null;

    public void setPrivileges(Vector privileges){
        this.privileges = privileges;
    }

    public void setColumns(Vector columns){
        this.columns = columns;
    }

    public void setOnObject(String onObject){
        this.onObject = onObject;
    }

    public void setGrantees(Vector grantees){
        this.grantees = grantees;
    }

    public void setGrantOption(String grantOption){
        this.grantOption = grantOption;
    }

    /**
     * A command privilege such as CREATE TABLE has no object, so ON is written only with one.
     */
    public String toSql(ConversionContext ctx) {
        StringBuffer result = new StringBuffer();
        result.append(ConversionContext.indent + "GRANT ");
        appendList(result, privileges);
        // An empty column vector is treated like null, so no "()" is written.
        if (columns != null && columns.size() > 0) {
            result.append(" (");
            appendList(result, columns);
            result.append(")");
        }
        if (onObject != null) {
            result.append("\n" + ConversionContext.indent + "ON " + onObject);
        }
        result.append("\n" + ConversionContext.indent + "TO ");
        appendList(result, grantees);
        if (grantOption != null) {
            result.append("\n" + ConversionContext.indent + "WITH GRANT OPTION");
        }
        return result.toString();
    }

    private void appendList(StringBuffer result, Vector list) {
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // Items are written through their toString, so ["SELECT","UPDATE"] gives "SELECT,
                // UPDATE"; the separator follows every item but the last.
                result.append(list.get(i));
                if (i < (size - 1)) {
                    result.append(", ");
                }
            }
        }
    }
}
