/*
 * Renders a REVOKE statement from parsed parts set through setters. It writes an optional GRANT
 * OPTION FOR, the privileges with an optional column list, the ON target and the TO list of
 * grantees, with ON and TO each starting a new line. Example: privileges SELECT and UPDATE, open
 * paren "(", columns a and b, close paren ")", onObject orders and grantees r1 and r2 give "REVOKE
 * SELECT, UPDATE(a, b)", then "ON orders" and "TO r1, r2" on the following lines.
 */
package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

import java.util.Vector;

public class RevokeStatement {

    private String objectName = null ;
    private String privilege = null ;
    private Vector privilegeNames = null;
    private String grantee = null;
    private Vector grantees = null;
    private String grantOption = null;
    private String column = null;
    private Vector privileges = null ;
    private String openParen = null;
    private String closeParen = null;
    private Vector columns = null;
    private String schema = null;
    private String onType = null ;
    private String onObject = null;
    private String alias = null;
    private String extra = null;
    private String flag = null;
    private String tail = null;

    public void setObjectName(String objectName){
        this.objectName = objectName;
    }

    public void setPrivilege(String privilege){
        this.privilege = privilege;
    }

    public void setPrivilegeNames(Vector privilegeNames){
        this.privilegeNames = privilegeNames;
    }

    public void setGrantee(String grantee){
        this.grantee = grantee;
    }

    public void setGrantees(Vector grantees){
        this.grantees = grantees;
    }

    public void setGrantOption(String grantOption){
        this.grantOption = grantOption;
    }

    public void setColumn(String column){
        this.column = column;
    }

    public void setPrivileges(Vector privileges){
        this.privileges = privileges;
    }

    public void setOpenParen(String openParen){
        this.openParen = openParen;
    }

    public void setColumns(Vector columns){
        this.columns = columns;
    }

    public void setCloseParen(String closeParen){
        this.closeParen = closeParen;
    }

    public void setSchema(String schema){
        this.schema = schema;
    }

    public void setOnType(String onType){
        this.onType = onType;
    }

    public void setOnObject(String onObject){
        this.onObject = onObject;
    }

    public void setAlias(String alias){
        this.alias = alias;
    }

    public void setExtra(String extra){
        this.extra = extra;
    }

    public void setFlag(String flag){
        this.flag = flag;
    }

    public void setTail(String tail){
        this.tail = tail;
    }

    public String toSql(ConversionContext ctx) {
        StringBuffer result = new StringBuffer();
        result.append("REVOKE ");
        // Only whether grantOption is set matters; its text is not written.
        if (grantOption != null) {
            result.append("GRANT OPTION FOR ");
        }
        // A single privilege takes precedence over the privileges vector. From the vector, every
        // entry is written, joined with ", ", then the column list when an open paren was parsed.
        if (privilege != null) {
            result.append(privilege);
            // A column given with a single privilege follows it after a space.
            if (column != null) {
                result.append(" " + column);
            }
        } else if (privileges != null && privileges.size() > 0) {
            int count = privileges.size();
            for (int i = 0; i < count; i++) {
                // Vector entries are appended through their own string form, without a cast.
                result.append(privileges.get(i));
                if (i < (count - 1)) {
                    result.append(", ");
                }
            }
            // The open and close paren texts are written as given around the column list. With a
            // null or empty column list, the parens are still written with nothing between them.
            if (openParen != null) {
                result.append(openParen);
                if (columns != null && columns.size() > 0) {
                    int size = columns.size();
                    for (int i = 0; i < size; i++) {
                        result.append(columns.get(i));
                        if (i < (size - 1)) {
                            result.append(", ");
                        }
                    }
                }
                result.append(closeParen);
            }
        }

        // ON is always written. onObject takes precedence over onType, and with neither set the
        // line ends after "ON ".
        result.append("\nON ");
            if(onObject!=null){
        result.append(onObject);
        }else if(onType!=null){
        result.append(onType);
        }
        // The TO line appears only when the grantees vector is set; an empty vector leaves "TO "
        // with nothing after it.
        if (grantees != null) {
            result.append("\nTO ");
            int size = grantees.size();
            for (int i = 0; i < size; i++) {
                result.append(grantees.get(i));
                if (i < (size - 1)) {
                    result.append(", ");
                }
            }
        }

        return result.toString();
    }

}
