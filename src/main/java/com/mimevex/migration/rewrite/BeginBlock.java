/*
 * Renders a BEGIN block as text: an optional comment, a BEGIN line with an optional name and
 * suffix, then the body one tab deeper. Setters fill the fields before render is called.
 * Indentation comes from the static ConversionContext.indent, which every renderer shares.
 */
package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

/**
 * A BEGIN-END pair.
 */
public class BeginBlock {
    private String label = null;
    private String endMarker = null;
    private CommentBlock comment = null;
    private String beginName = null;
    private String beginSuffix = null;
    private StatementList body = null;

    public void setLabel(String newLabel) { label = newLabel; }
    public void setEndMarker(String newEndMarker) { endMarker = newEndMarker; }
    public void setComment(CommentBlock newComment) { comment = newComment; }
    public void setBeginName(String newBeginName) { beginName = newBeginName; }
	public String getBeginName() 
	{
		return beginName;
	}
    public void setBeginSuffix(String newBeginSuffix) { beginSuffix = newBeginSuffix; }
    public void setBody(StatementList newBody) { body = newBody; }

    public String render(ConversionContext context){
        StringBuffer sb = new StringBuffer();

        if (comment != null) {
            sb.append(comment.render(context));
        }

        sb.append(ConversionContext.indent + "BEGIN ");
        if (beginName != null) {
            sb.append(beginName);
            if (beginSuffix != null) {
                sb.append(" " + beginSuffix);
            }
        }
        sb.append("\n");

        if (body != null) {
            // The body renders with one extra tab, and the first character is stripped afterwards.
            // This returns indent to its old value only if the body leaves it as it found it.
            ConversionContext.indent += "\t";
            sb.append(body.render(context));
            ConversionContext.indent = ConversionContext.indent.substring(1);
        }

        if (endMarker != null) {
          // END is written only when an end marker is set and no begin name was given.
          if(beginName==null)
            sb.append("\n" + ConversionContext.indent + "END");
        }
        return sb.toString();
    }
}
