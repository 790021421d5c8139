package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Simple little comment type.  These have two sub-types, starting with
 * "/*" or with "--", and ends CR for the latter and
 * close for the former.
 */
public class CommentBlock {
    private ArrayList lines = null;

    public void setLines(ArrayList newLines){
        lines = newLines;
    }
    public String render(ConversionContext context){
        StringBuffer sb = new StringBuffer();
        sb.append(" ");
        for (int i = 0; i < lines.size(); i++) {
            String s = (String) lines.get(i);

            	// Every ampersand becomes the word AND before the line is classified.
            	if( s.indexOf('&')!= -1)
            		s = s.replaceAll("&", "AND");
            if (s.trim().startsWith("--")) {
                if (i > 0) {
                    sb.append("\n");
                }
                sb.append(s);
            } else if (s.trim().startsWith("/*")) {
                if (i > 0) {
                    sb.append("\n");
                }
                // A block comment may span lines, so each later line is written on its own line at
                // the current indent plus one tab.
                StringTokenizer tok = new StringTokenizer(s, "\n");
                sb.append(tok.nextToken());
                while (tok.hasMoreTokens()) {
                    s = tok.nextToken();
                    sb.append("\n");
                    sb.append(ConversionContext.indent + "\t");
                    sb.append(s);
                }
            } else {
                System.err.println("SpecialToken inside Comment Clause toString " + s);
            }
            // For the lines "-- a" and "-- b" the result is " -- a \n-- b \n".
            sb.append(" ");
        }
		return sb.toString()+"\n";
    }
}
