package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

/**
 * One variable of a DECLARE list: its name, with the "@", and its declared type.
 */
public class DeclaredVariable {
    private String name = null;
    private String dataType = null;

    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setDataType(String dataType) { this.dataType = dataType; }
    /**
     * The declared type, as PrintStatement and RaiseErrorStatement read it.
     */
    public String getDataType() { return dataType; }

    public String toSql(ConversionContext ctx) {
        return name + " " + dataType;
    }
}
