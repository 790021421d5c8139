/*
 * Holds a transaction isolation setting and renders it as a TRANSACTION ISOLATION LEVEL clause,
 * with an access word before the level when one is set.
 */
package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

/**
 * A TRANSACTION ISOLATION LEVEL clause.
 */
public class IsolationLevelStatement {
    private String code = null;
    private String alias = null;
    private String scope = null;
    private String access = null;
    private String level = null;

    public void setCode(String newCode) { code = newCode; }
    public void setAlias(String newAlias) { alias = newAlias; }
    public void setScope(String newScope) { scope = newScope; }
    public void setAccess(String newAccess) { access = newAccess; }
    /**
     * Codes 0 and 1 set access to READ, and codes 2 and 3 clear it. Any other code leaves access
     * and level unchanged. For example, code 1 renders as TRANSACTION ISOLATION LEVEL READ
     * COMMITTED.
     */
    public void setLevelFromCode(String newLevel) {
        if((newLevel).equalsIgnoreCase("0")) {
			setAccess("READ");
			level = "UNCOMMITTED";
		} else if((newLevel).equalsIgnoreCase("1")) {
			setAccess("READ");
			level = "COMMITTED";
		} else if((newLevel).equalsIgnoreCase("2")) {
			setAccess(null);
			level = " REPEATABLE READ";
		} else if((newLevel).equalsIgnoreCase("3")) {
			setAccess(null);
			level = "SERIALIZABLE";
		}
    }

    public String render(ConversionContext context){
        StringBuffer sb = new StringBuffer();
        sb.append(ConversionContext.indent + "TRANSACTION ISOLATION LEVEL ");
		if(access != null)
		{
			sb.append(access + " ");
		}
		// With no level set, the clause ends after LEVEL and its trailing space.
		if(level != null)
		{
			sb.append(level);
		}
        return sb.toString();
    }
}
