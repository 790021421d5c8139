/*
 * Renders a label as indent, name and separator after an optional comment block. The separator
 * defaults to ":" and setSeparator replaces it, so the name retry gives "retry:" after the indent.
 */
package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

public class LabelDef {
    private String name = null;
    private CommentBlock prefix = null;
    private String separator = ":" ;

    public void setName(String name) {
        this.name = name ;
    }

    public void setPrefix(CommentBlock prefix) {
        this.prefix = prefix ;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public String toSql(ConversionContext ctx) {
        StringBuffer result = new StringBuffer();

        if (prefix != null) {
            result.append(prefix.render(ctx));
        }

        result.append( ConversionContext.indent + name + separator );
        return result.toString();
    }
}
