/*
 * Converts a PRINT statement whose arguments are held as a list. With one argument, a
 * double-quoted literal is rewritten in single quotes with embedded single quotes doubled. With
 * several, the first is a format string: its "%n!" markers are replaced by string concatenation of
 * the matching arguments, with int and datetime variables wrapped in CONVERT. A format with no
 * markers becomes one SELECT ... = REPLACE line per argument, followed by PRINT. Variable types
 * are looked up first among DeclaredVariable items registered in the shared context, so
 * declarations must be rendered before the PRINT that uses them.
 */
package com.mimevex.migration.rewrite;

import com.mimevex.migration.ConversionContext;

import java.util.ArrayList;

public class PrintStatement {
    private String label = null;
    private CommentBlock prefix = null;
    private ArrayList arguments = null;

    public PrintStatement() {
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPrefix(CommentBlock prefix) {
        this.prefix = prefix;
    }

    public void setArguments(ArrayList arguments) {
        this.arguments = arguments;
    }

    public String toSql(ConversionContext ctx) {
        StringBuffer result = new StringBuffer();

        if (prefix != null) {
            result.append(prefix.render(ctx));
        }
        // size is set inside the condition; with a null or empty list only the prefix is returned.
        int size = 0;
        if (arguments != null && (size = arguments.size()) > 0) {
            if (size == 1) {
                result.append(ConversionContext.indent + ("PRINT") + " ");
                // The argument is used through its toString, whatever type the list holds.
                String tempStr = arguments.get(0).toString();

                // A double-quoted literal is rewritten with single quotes. A bare "\"\"" becomes
                // "''".
                if (tempStr.startsWith("\"") && tempStr.endsWith("\"")) {
                    if (tempStr.equals("\"\"")) {
                        tempStr = "''";
                    } else {
                        tempStr = "'" + tempStr.substring(1, tempStr.length() - 1) + "'";
                    }
                }

                // Escape embedded single quotes of a double-quoted literal by doubling them
                String tempStr1 = tempStr.substring(1, tempStr.length() - 1);
                // The argument must be at least two characters long, or the substring above
                // throws. For example, "a'b" gives inner text a'b and output 'a''b'. The opening
                // quote is written only on the first pass and the closing quote after the tail.
                if (arguments.get(0).toString().startsWith("\"") && tempStr1.indexOf("'") != -1) {
                    // p marks where the unscanned text starts. Each quote found is written as two,
                    // together with the text before it.
                    int p = 0;
                    int i = 0;
                    while (tempStr1.indexOf("'", p) != -1) {
                        i = tempStr1.indexOf("'", p);
                        if (p == 0) {
                            result.append("'");
                        }
                        result.append(tempStr1.substring(p, i));
                        result.append("''");
                        p = i + 1;
                    }
                    if (p <= tempStr1.length()) {
                        result.append(tempStr1.substring(p));
                        result.append("'");
                    }
                    return result.toString();
                }
                // With no embedded quote, the possibly requoted text is written as is. A
                // single-quoted or unquoted argument, such as a variable, passes through
                // unchanged.
                result.append(tempStr);
                return result.toString();
            } else {
                size = arguments.size();
                String temp = arguments.get(0).toString();
                // A single-quoted format string is used as is. A double-quoted one is requoted
                // with embedded single quotes doubled, so "it's %1!" becomes 'it''s %1!'.
                if (temp.startsWith("'") && temp.endsWith("'")) {
                    result.append(ConversionContext.indent + ("PRINT") + " ");
                    appendFormatted(result, temp, size, ctx);
                } else if (temp.startsWith("\"") && temp.endsWith("\"")) {
                    result.append(ConversionContext.indent + ("PRINT") + " ");
                    appendFormatted(result, "'" + temp.substring(1, temp.length() - 1).replaceAll("'", "''") + "'", size, ctx);
                } else {
                    // Any other first argument, such as a variable, gets no PRINT keyword here;
                    // only the path without markers writes one, at its end.
                    appendFormatted(result, temp, size, ctx);
                }

                return result.toString();
            }
        }

        return result.toString();
    }

    // Rewrites "%n!" placeholders of the format string as string concatenation of the arguments
    private void appendFormatted(StringBuffer result, String str, int size, ConversionContext ctx) {
        // j stays 0 throughout. Progress comes from cutting the consumed text off the front of
        // str, so each search starts at the remaining text.
        int tempIndx = 1;
        int j = 0;
        if (str.indexOf("%") != -1) {
            while (str.indexOf("%", j) != -1) {
                String str2 = "";
                String str3 = "";
                int i = str.indexOf("%", j);
                // A '%' in the second-to-last position, just before a closing quote, leaves room
                // for only one more character, so it cannot start a marker. The remaining text is
                // written unchanged and the method ends.
                if (i == str.length() - 2) {
                    result.append(str);
                    return;
                }
                boolean isNumber = true;
                // chi is the offset from the '%' to the expected "!". The value 3 tries a
                // two-digit number first; 2 allows a single digit when two digits would run past
                // the end.
                int chi = 3;
                if (i + chi >= str.length()) {
                    chi = 2;
                }

                // Example: for "%1!" the two-character try reads "1!", which fails to parse, so
                // the single character "1" is parsed and chi drops to 2. For "%12!" the try reads
                // "12" and chi stays 3. Either way, i + chi then points at the "!".
                String digit = str.substring(i + 1, i + chi);
                try {
                    tempIndx = Integer.parseInt(digit);
                } catch (NumberFormatException e) {
                    isNumber = false;
                    if (chi == 3) {
                        digit = str.substring(i + 1, i + chi - 1);
                    } else {
                        digit = str.substring(i + 1, i + chi);
                    }

                    try {
                        tempIndx = Integer.parseInt(digit);
                        isNumber = true;
                        chi--;
                    } catch (NumberFormatException ex) {
                        isNumber = false;
                    }

                }

                // A marker needs a parsed number with a "!" directly after it; otherwise the '%'
                // is treated as plain text below.
                if (isNumber && str.substring(i + chi).startsWith("!")) {
                    str2 = str.substring(0, i);
                    if ((i + chi + 1) <= (str.length() - 1)) {
                        str3 = str.substring(i + chi + 1);
                    }
                    // The value for marker n is read from index 2n, as if each value followed a
                    // separator item: %1! reads index 2 and %2! reads index 4. When the list is
                    // too short, the value stays ''.
                    int indx = 2 * tempIndx;
                    String valueText = "''";

                    if (size > indx) {
                        String arg = arguments.get(indx).toString();
                        // An @variable whose declared type starts or ends with "int" or
                        // "datetime" is wrapped in CONVERT to VARCHAR(20) so it can be
                        // concatenated with text. An undeclared variable passes through unchanged.
                        // A quoted literal is written single-quoted, any other literal in CONVERT,
                        // and a missing argument as ''.
                        if (arg.startsWith("@")) {
                            String dataType = lookupVariableType(arg, ctx);
                            if(dataType==null)
                            	valueText = arg;
                            else if (dataType.toLowerCase().startsWith("int"))
                                valueText = "CONVERT( VARCHAR(20), " + arg + " )";
                            else if (dataType.toLowerCase().endsWith("int"))
                                valueText = "CONVERT( VARCHAR(20), " + arg + " )";
                            else if (dataType.toLowerCase().startsWith("datetime"))
                                valueText = "CONVERT( VARCHAR(20), " + arg + " )";
                            else if (dataType.toLowerCase().endsWith("datetime"))
                                valueText = "CONVERT( VARCHAR(20), " + arg + " )";
                            else               
                            	valueText = arg;
                        } else if (arg.startsWith("'") || arg.startsWith("\"")) {
                            valueText = "'" + arg.substring(1, arg.length() - 1) + "'";
                        } else {
                            valueText = "CONVERT( VARCHAR(20), " + arg + " )";
                        }
                    }

                    // Example: 'Count: %1! rows' with @n declared INT gives 'Count: ' + CONVERT(
                    // VARCHAR(20), @n ) + ' rows'. The text before the marker is closed with a
                    // quote, and the rest is reopened with one before the scan continues.
                    result.append(str2 + "' + " + valueText + " + ");
                    str = "'" + str3;
                    // Once no '%' is left, the rest is written and the method ends, so the final
                    // append below is skipped.
                    if (str.indexOf("%") == -1) {
                        result.append(str);
                        return;
                    }
                } else if (i + 1 < size) {
                    str2 = str.substring(0, i + 1);
                    str = str.substring(i + 1);
                    result.append(str2);
                } else {
                    result.append(str.substring(0, i + 1));
                    str = str.substring(i + 1);

                }
            }
            // The text after the last '%' that is no marker
            result.append(str);
        } else {

            // Example: a format @msg with arguments @msg, ",", @a gives "SELECT @msg  =
            // REPLACE(@msg, '%1!', @a)" and then "PRINT @msg". Items equal to "," and non-String
            // items are skipped, and l counts only the values, so the n-th value replaces %n!.
            if (size > 1) {
                int l = 1;
                String valueText = "";
                result.append("\n");
                for (int m = 1; m < size; m++) {
                    Object obj = arguments.get(m);
                    if (obj instanceof String) {
                        valueText = (String) obj;
                        if (valueText.startsWith("\"") && valueText.endsWith("\"")) {
                            valueText = "'" + valueText.substring(1, valueText.length() - 1) + "'";
                        }
                        if (!valueText.trim().equalsIgnoreCase(",")) {
                            result.append(ConversionContext.indent + ("SELECT") + " " + str + "  = REPLACE(" + str + ", '%" + l + "!', " + valueText + ")");
                            result.append("\n");
                            l++;
                        }
                    }
                }
                result.append(ConversionContext.indent + ("PRINT") + " " + str);
            }
        }
    }

    /**
     * Returns the declared type of the first registered DeclaredVariable whose name equals the
     * identifier exactly, case-sensitively, else the type of the procedure parameter of that
     * name. Returns null when there is no match.
     */
    private String lookupVariableType(String identifier, ConversionContext ctx) {
    	ArrayList declarations = ctx.getItems();
    	if(declarations!=null){
    		int size = declarations.size();
    		for(int i=0;i<size;i++){
    			Object item=declarations.get(i);
    			if(item instanceof DeclaredVariable){
    				DeclaredVariable stmt=(DeclaredVariable)item;
    				if(stmt.getName().equals(identifier))
    					return stmt.getDataType();
	       		}
    		}
    	}
    	// procedure parameters are found as RAISERROR finds them
    	return RaiseErrorStatement.lookupVariableType(identifier, ctx);
    }

}
