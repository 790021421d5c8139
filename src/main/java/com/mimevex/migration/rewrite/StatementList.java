/*
 * Renders an ordered list of parsed statements and raw strings into output text, each item on a
 * new line. render checks each item's type and hands it to that type's own renderer. SwisSQL
 * statements are first run through StatementRewriter, then converted with toMSSQLServerString.
 * Indentation comes from the static ConversionContext.indent. The static pendingTransaction flag
 * lets one converted statement be wrapped in a named transaction with a rollback check.
 */
package com.mimevex.migration.rewrite;

import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;
import com.mimevex.migration.ConversionContext;

import java.util.ArrayList;

/**
 * A statement list defines a number of statements.
 */
public class StatementList {

    private boolean enabled = false;
    private String header = null;
    private ArrayList statements = null;
    /**
     * Numbers the TRANTRIGGER transaction names written by this list, starting at 1 and rising by
     * one for each wrapped statement.
     */
    private int transactionCounter=1;
    
    
    /**
     * Static, so every list and every render call share it. render clears it once it has wrapped
     * one SwisSQL statement.
     */
    public static boolean pendingTransaction = false;

    /**
     * Constructor for the StatementList object.
     */
    public StatementList() {
        super();
    }

    /**
     * Sets the enabled attribute of the StatementList object.
     *
     * @param newEnabled The new enabled value.
     */
    public void setEnabled(boolean newEnabled) {
        enabled = newEnabled;
    }

    /**
     * Sets the header attribute of the StatementList object.
     *
     * @param newHeader The new header value.
     */
    public void setHeader(String newHeader) {
        header = newHeader;
    }

    /**
     * Returns the list field itself, so changes the caller makes to it show up in the next render.
     */
    public ArrayList getStatements() {
        return statements;
    }

    /**
     * Sets the statements attribute of the StatementList object.
     *
     * @param newStatements The new statements value.
     */
    public void setStatements(ArrayList newStatements) {
        statements = newStatements;
    }

    /**
     * render.
     *
     * @param context
     * @return The String value containing the finished data rendered.
     */
    public String render(ConversionContext context) {
        
        StringBuffer sb = new StringBuffer();
        StatementRewriter sr = null;

        // With no statements set, render returns an empty string.
        if (statements != null) {
            int size = statements.size();

            // The first five type checks are separate ifs. From TruncateStatement on, an else-if
            // chain runs at most one branch, so within it the first matching type wins, with
            // SwisSQLStatement and String tested last. An item of no listed type adds nothing.
            for (int i = 0; i < size; i++) {
                Object item = statements.get(i);

                // process every item encountered
                if (item instanceof ColumnDef){
					sb.append("\n" + ((ColumnDef)item).toSql(context));
                }
                if (item instanceof GrantStatement){
					sb.append("\n" + ((GrantStatement)item).toSql(context));
				}

				if (item instanceof RevokeStatement){
					sb.append("\n" + ((RevokeStatement)item).toSql(context));
				}
				
				if (item instanceof RollbackStatement){
					RollbackStatement rst	= (RollbackStatement)item;
					// A ROLLBACK TRIGGER sets the Trigger flag before the rollback text is
					// appended.
					if(rst.getTrigger() != null){ 
						com.mimevex.sqlconv.mssql.Trigger.rollbackTransaction = true;
					}
					sb.append("\n" + rst.toSql(context));
				}
				
				if (item instanceof SaveStatement){
					sb.append("\n" + ((SaveStatement)item).toSql(context));
				}
				if (item instanceof TruncateStatement){
					sb.append("\n" + ((TruncateStatement)item).render(context));
				}
                  else
				if (item instanceof DeclareClause){
					sb.append("\n" + ((DeclareClause)item).toSql(context));
                }

				else
                if (item instanceof LabelDef) {
					sb.append("\n" + ((LabelDef)item).toSql(context));
                }

				else
                if (item instanceof CursorDeclare) {
					sb.append("\n" + ((CursorDeclare)item).toSql(context));
                }

				else
                if (item instanceof DeclareStatement) {
					sb.append("\n" + ((DeclareStatement)item).toSql(context));
                }

				else
                if (item instanceof NamedStatement) {
					sb.append("\n" + ((NamedStatement)item).toSql(context));
                }

				else
                if (item instanceof DeallocateStatement) {
					sb.append("\n" + ((DeallocateStatement)item).toSql(context));
                }

                else if (item instanceof ReturnStatement) {
                    sb.append("\n" + ((ReturnStatement)item).toSql(context));
                }
				else
                if (item instanceof DropIfExistsStatement) {
					sb.append("\n" + ((DropIfExistsStatement)item).render(context));
                }

				else
                if (item instanceof BeginBlock) {
					sb.append("\n" + ((BeginBlock)item).render(context));
                }

				else
                if (item instanceof IfStatement) {
					sb.append("\n" + ((IfStatement)item).toSql(context));
                }

				else
                if (item instanceof BlockStatement) {
					sb.append("\n" + ((BlockStatement)item).toSql(context));
                }

				else
                if (item instanceof SimpleStatement) {
					sb.append("\n" + ((SimpleStatement)item).toSql(context));
                }
                
				else
                if (item instanceof RaiseErrorStatement) {
					sb.append("\n" + ((RaiseErrorStatement)item).toSql(context));
                }
				
                else if(item instanceof TableReference)
                {
                	sb.append("\n" + ((TableReference)item).toSql(context));
                }

				else
                if (item instanceof PrintStatement) {
					sb.append("\n" + ((PrintStatement)item).toSql(context));
                }
                
                else
                if (item instanceof SetStatement) {
                	sb.append("\n" + ((SetStatement)item).render(context));
                }
				
                else
                if (item instanceof ExecStatement) {
                    sb.append("\n" + ((ExecStatement) item).toSql(context));
                }

				else
				    if(item instanceof BackupStatement)
				    {
				    	sb.append("\n" + ((BackupStatement)item).toSql(context));
				    }
					else if (item instanceof SwisSQLStatement) {
                	// The rewriter runs before rendering. When @@isolation was replaced, the
                	// context's script is written ahead of the statement itself.
                	sr = new StatementRewriter((SwisSQLStatement) item);
                	sr.rewrite();
                	
					if (sr.isolationUsed)
					{
						sb.append("\n" + context.toScript());
					}
                    try {
                    	SwisSQLStatement st = (SwisSQLStatement) item;
                        if (st.getCommentClass() != null)
                        {
                        // A statement's attached comment is written on its own line ahead of the
                        // converted text.
                        sb.append("\n" +ConversionContext.indent + st.getCommentClass().toString());
                        }
                        
                        String ret = st.toMSSQLServerString();
                        // Each newline inside the converted text is followed by the indent. With
                        // indent "\t", the text "SELECT a\nFROM t" becomes "\tSELECT a\n\tFROM t"
                        // once the first indent is prefixed below.
                        ret = ret.replaceAll("\n", "\n" + ConversionContext.indent);
						// With the flag set, the statement is bracketed. For counter 1 it gets
						// BEGIN TRANSACTION TRANTRIGGER1 before it, and IF @@ERROR = 52525 plus an
						// indented ROLLBACK TRANSACTION TRANTRIGGER1 after it.
						if (pendingTransaction)
						{
							sb.append("\n" + ConversionContext.indent + "BEGIN TRANSACTION TRANTRIGGER" + transactionCounter);	
						}
						sb.append("\n" + ConversionContext.indent + ret);
						if (pendingTransaction)
						{
							sb.append("\n" + ConversionContext.indent + "IF @@ERROR = 52525 ");
							sb.append("\n" + ConversionContext.indent + "\tROLLBACK TRANSACTION TRANTRIGGER" + transactionCounter);	
							// The counter rises to 2 and the flag is cleared, so only this one
							// statement is wrapped, and the next wrap in this list uses
							// TRANTRIGGER2.
							transactionCounter++;
							pendingTransaction = false;
						}
                    } catch (Exception e) {
                        // On failure the error is recorded, the error comment takes the
                        // statement's place and rendering goes on.
                        context.setFailed(true);
                        // If conversion throws, the pending-transaction flag stays set and the
                        // counter is unchanged, so the wrap carries over to the next SwisSQL
                        // statement rendered.
                        context.addError(e);
                        // The {0} placeholder is filled from messageArgs of the item's text: first
                        // in the logged message, then through MessageFormat for the comment
                        // written to the output.
                        StringBuffer eb =  new StringBuffer().append(ConversionContext.indent)
                                .append("/*(#!) SWISSQL ERROR : Exception while converting ")
                                .append("the following SELECT statement {0} ")
				.append("(!#)*/");
                        String errorMessage =  eb.toString();
                        e.printStackTrace();
                        com.adventnet.swissql.objectnames.ErrorLog.logError(errorMessage, com.adventnet.swissql.objectnames.ErrorLog.messageArgs(item.toString()));
                        sb.append("\n" + java.text.MessageFormat.format(errorMessage, com.adventnet.swissql.objectnames.ErrorLog.messageArgs(item.toString())));
                    }
                }

				else
                if (item instanceof String) {
                    String s = (String) item;

					// A string longer than eight characters that starts with CONTINUE, in any
					// case, is cut to those eight characters with their case kept, so "continue;"
					// becomes "continue". A string that is exactly "CONTINUE", and every other
					// string, is written whole at the current indent.
					if ((s.length() > 8) && s.substring(0,8).equalsIgnoreCase("CONTINUE")) {
						sb.append("\n" + ConversionContext.indent + s.substring(0,8));
					} else {
						sb.append("\n" + ConversionContext.indent + item);
					}
                }
            }
        }

        return sb.toString();
    }
}
