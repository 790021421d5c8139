/*
 * Holds the parsed parts of one column definition, filled through setters, and renders them in
 * toSql as one indented line: an optional comment block first, then the column text, then an
 * optional label.
 */
package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

public class ColumnDef {
    private String name = null;
    private CommentBlock prefix = null;
    private String dataType = "";
    private LabelDef suffix = null;
    private String options = "" ;
    private String defaultValue = null;

    public void setName(String name) {
        this.name = name ;
    }

    public void setPrefix(CommentBlock prefix) {
        this.prefix = prefix ;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setSuffix(LabelDef suffix) {
        this.suffix = suffix;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String toSql(ConversionContext ctx) {
        StringBuffer result = new StringBuffer();

        if (prefix != null) {
            result.append(prefix.render(ctx));
        }

        // A non-null defaultValue replaces both dataType and options, so only the name and that
        // value are written. Without it, dataType and options each follow a space, so empty
        // options leave a trailing space: name id with type INT gives "id INT ".
        if (defaultValue == null) {
            result.append( ConversionContext.indent + name + " " + dataType +" "+ options );
        // The label is rendered with its own indent directly after the column text, with no
        // separator.
        if (suffix != null) {
            result.append( ConversionContext.indent + suffix.toSql(ctx) );
        }
        return result.toString();

        } else {
            result.append( ConversionContext.indent + name + " "+defaultValue);
        if (suffix != null) {
            result.append( ConversionContext.indent + suffix.toSql(ctx) );
        }
        return result.toString();
        }
    }
}
