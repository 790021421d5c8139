package com.mimevex.migration.rewrite;

import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;
import com.mimevex.migration.ConversionContext;

import java.util.ArrayList;

/**
 * [NOT] EXISTS ( subquery ) in a condition.
 */
public class IfExistsStatement {
    private String notKeyword = null;
    private SwisSQLStatement subquery = null;

    public void setNotKeyword(String notKeyword) { this.notKeyword = notKeyword; }
    public void setSubquery(SwisSQLStatement subquery) { this.subquery = subquery; }

    /**
     * The subquery is rewritten and converted as any statement in an expression list is.
     */
    public String toSql(ConversionContext ctx) {
        StringBuffer buf = new StringBuffer();
        if (notKeyword != null) {
            buf.append("NOT ");
        }
        ArrayList items = new ArrayList();
        items.add(subquery);
        buf.append("EXISTS ( " + new SqlItemList(items).toSql(ctx) + ")");
        return buf.toString();
    }
}
