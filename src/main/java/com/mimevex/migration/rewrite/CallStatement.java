package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

/**
 * One variable of a DECLARE list: its name, with the "@", and its declared type.
 */
public class CallStatement {
    private String name = null;
    private String valueText = null;

    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setValueText(String valueText) { this.valueText = valueText; }
    /**
     * The declared type, as PrintStatement and RaiseErrorStatement read it.
     */
    public String getValueText() { return valueText; }

    public String toSql(ConversionContext ctx) {
        return name + " " + valueText;
    }
}
