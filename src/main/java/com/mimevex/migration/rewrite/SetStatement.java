package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

import java.util.ArrayList;

/**
 * A top-level set statement.
 */
public class SetStatement {
    private String variable = null;
    private String assignOperator = "=";
    private String qualifier = null;
    private SilentSqlVisitor listener = null;
    private String value = null;
    private ArrayList valueItems = null;
    private String suffix = null;

    public void setVariable(String newVariable) { variable = newVariable; }
    public void setAssignOperator(String newAssignOperator) { assignOperator = newAssignOperator; }
    public void setQualifier(String newQualifier) { qualifier = newQualifier; }
    public void setListener(SilentSqlVisitor newListener) { listener = newListener; }
    public void setValue(String newValue) { value = newValue; }
    public void setValueItems(ArrayList newValueItems) { valueItems = newValueItems; }
    public void setSuffix(String newSuffix) { suffix = newSuffix; }

    public String render(ConversionContext context) {
        // The isolation check matches only whole value items spelled all upper or all lower
        // case.
        StringBuffer sb = new StringBuffer();

        /**
         * A value referring to @@ISOLATION is preceded by the
         * context's script.
         */
        if(valueItems != null && (valueItems.contains("@@ISOLATION") || valueItems.contains("@@isolation"))) {
            sb.append(context.toScript());
        }

        // SET is always written. Without a variable the result is just "SET ".
        sb.append("SET ");
        if (variable != null) {
            sb.append(variable);
            // The operator is always written as " = ". Value, suffix and value items follow with no
            // separator, so @x, 1 and ";" give "SET @x = 1;".
            sb.append(" = ");
            if (value != null) {
                sb.append(value);
            }
            if (suffix != null) {
                sb.append(suffix);
            }
            if (valueItems != null) {
                sb.append(new SqlItemList(valueItems).toSql(context));
            }
        }
        return sb.toString();
    }
}
