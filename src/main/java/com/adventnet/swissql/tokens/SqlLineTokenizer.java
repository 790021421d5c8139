/*
 * Splits one line of SQL text into typed tokens, using a small state machine over the characters:
 * state 0 for plain text, 3 inside double quotes and 7 inside percent-delimited text. Each token
 * is passed to addToken as a length with a type byte. Unless it throws, it returns 0, and it
 * reports itself as not stateful, so each line is scanned on its own and LineTrackingDocument
 * skips its retokenize pass.
 */
package com.adventnet.swissql.tokens;

import javax.swing.text.Segment;

public class SqlLineTokenizer extends LineTokenizer {


    /**
     * Tokens are consecutive lengths from the segment start: lastOffset marks where the pending
     * token began, and each addToken call closes text up to the current position. On a non-empty
     * line, an initState other than 0, 3 or 7 reaches the default branch and throws InternalError.
     */
    public byte scanLine(byte initState, Segment seg, int line) {
        char[] linetext = seg.array;
        int offset = seg.offset;
        int lastOffset = offset;
        int length = seg.count + offset;
        // A line starting with "rem" becomes a single token
        if(ModifyUtility.regionMatches(true,seg,offset,"rem")){
            addToken(seg.count, (byte)1);
            return (byte)0;
        }
        
        out:
        for(int i = offset; i < length; i++)
        {
            char c = linetext[i];
            int offs = i + 1;

            switch(initState)
            {
            case 0:
                switch(c)
                {
                // A colon matters only as the first character; then the whole line becomes one
                // type 5 token and scanning stops. Elsewhere it stays plain text.
                case ':':
                    if(i == offset)
                    {
                        addToken(seg.count,(byte)5);
                        // Moving lastOffset to the end keeps the end-of-line step from emitting
                        // the text a second time.
                        lastOffset = length;
                        break out;
                    }
                    break;

                case '"':
                    // This closes the plain text before the quote, which may be a zero-length
                    // token, and starts a quoted token that includes the opening quote.
                    addToken(i - lastOffset, initState);
                    initState = (byte)3;
                    lastOffset = i;
                    break;

                case '%':
                	addToken(i - lastOffset, initState);
                    lastOffset = i;
                    // A %...% token starts only if at least four chars remain and the char two
                    // after '%' is not a space; otherwise '%' and the next char form a two-char
                    // token, or '%' alone at the end of the line.
                    if(length - i > 3 && (linetext[i+2] != ' '))
                        initState = (byte)7;
                    else
                    {
                        // Example: in a%b at offset 0, i is 1 and length - i is 2, so %b becomes a
                        // two-char type 7 token and i moves to 3, the line end. In x%ab% the
                        // fourth-char test passes, state 7 starts at i 1, and the closing % at i 4
                        // emits the four-char token %ab%.
                        addToken(Math.min(2, length - i), (byte)7);
                        i = Math.min(i + 2, length);
                        lastOffset = i;
                    }
                    break;
                    
                case ' ':
                	// Only a space seen while lastOffset is still at the line start closes the
                	// leading word as a type 6 token. Example: in GO x, GO becomes type 6 and the
                	// remaining text x is emitted at the end as type 0.
                	if(lastOffset == offset) {
                		addToken(i - lastOffset, (byte)6);
                		lastOffset = i;
                	}
                	break;
                	
                default:
                    break;
                }
                break;

            case 3:
                // The quoted token grows until the closing quote, which it includes; offs is one
                // past that quote.
                if(linetext[i] == '"')
                {
                	addToken(offs - lastOffset, initState);
                    initState = (byte)0;
                    lastOffset = offs;
                }
                break;

            case 7:
                if(linetext[i] == '%')
                {
                    addToken(offs - lastOffset, initState);
                    initState = (byte)0;
                    lastOffset = offs;
                }
                break;

            default:
                throw new InternalError("Invalid state: " + initState);
            }
        } // end out

        // Leftover text becomes one last token. An unclosed quote or percent run gets type 10, a
        // line with no earlier boundary gets type 6 as a whole (SELECT alone, for example), and
        // anything else keeps type 0.
        if(lastOffset != length)
        {
            if(initState != 0)
                initState = (byte)10;
            else if (lastOffset == offset)
            	initState = (byte)6;
            	
            addToken(length - lastOffset, initState);
        }

        // Returns 0 even when a quote is left open, so no state carries into the next line.
        return (byte) 0;
    } // end scanLine

    public boolean isStateful() {
        return false;
    }

}//end SqlLineTokenizer
