/*
 * Renders a CASE expression on several lines, from an optional operand, WHEN/THEN pairs added
 * through addWhen and an optional ELSE. Each part is an item list rendered through SqlItemList,
 * and the indent comes from the shared ConversionContext.indent.
 */
package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

import java.util.ArrayList;

/**
 * A CASE expression in procedural code: CASE [operand] WHEN .. THEN .. [ELSE ..] END.
 */
public class CaseExpression {
    private ArrayList operand = null;
    /**
     * whenConditions and thenResults are parallel lists: addWhen appends to both, so index i of
     * one pairs with index i of the other.
     */
    private ArrayList whenConditions = new ArrayList();
    private ArrayList thenResults = new ArrayList();
    private ArrayList elseResult = null;

    public void setOperand(ArrayList operand) { this.operand = operand; }
    public void addWhen(ArrayList condition, ArrayList result) {
        whenConditions.add(condition);
        thenResults.add(result);
    }
    public void setElseResult(ArrayList elseResult) { this.elseResult = elseResult; }

    /**
     * Each WHEN starts a new line, one tab deeper than the current indent.
     */
    public String toSql(ConversionContext ctx) {
        StringBuffer buf = new StringBuffer();
        buf.append("CASE ");
        // Null for a searched CASE, where the conditions follow WHEN directly.
        if (operand != null) {
            buf.append(new SqlItemList(operand).toSql(ctx));
        }
        for (int i = 0; i < whenConditions.size(); i++) {
            buf.append("\n" + ConversionContext.indent + "\tWHEN " + new SqlItemList((ArrayList)whenConditions.get(i)).toSql(ctx));
            buf.append("THEN " + new SqlItemList((ArrayList)thenResults.get(i)).toSql(ctx));
        }
        if (elseResult != null) {
            buf.append("\n" + ConversionContext.indent + "\tELSE " + new SqlItemList(elseResult).toSql(ctx));
        }
        // END goes on its own line at the current indent, one tab shallower than the WHENs.
        buf.append("\n" + ConversionContext.indent + "END");
        return buf.toString();
    }
}
