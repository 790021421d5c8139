package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

import java.util.ArrayList;

/**
 * Renders a DECLARE list in which every DeclaredVariable item is also registered with the context.
 */
public class DeclareClause {
    private String name = null;
    private CommentBlock prefix = null;
    private ArrayList items = null ;

    public DeclareClause() {
    }

    public void setName(String name) {
        this.name = name ;
    }

    public void setPrefix(CommentBlock prefix) {
        this.prefix = prefix ;
    }

    public void setItems(ArrayList item) {
        this.items = item ;
    }

    public String toSql(ConversionContext ctx) {
        StringBuffer result = new StringBuffer();

        if (prefix != null) {
            result.append(prefix.render(ctx));
        }

        result.append("DECLARE ");
        if(items!=null){
        int size=items.size();
		for(int i=0;i<size;i++){
		Object item = items.get(i);
		if(item instanceof DeclaredVariable){
		// Items are registered before rendering, because PrintStatement.lookupVariableType
		// searches ctx.getItems() for DeclaredVariables to learn a variable's type.
		ctx.addItem(item);
		result.append(((DeclaredVariable)item).toSql(ctx));
        }
        // The separator follows every index except the last, including indexes whose item was not
        // a DeclaredVariable.
        if(i!=size-1){
        result.append(",\n"+ConversionContext.indent+"\t");
        }
        }}
        return result.toString();
        }
 }
