/*
 * Converts one parsed Sybase statement, or one of several prebuilt converter objects, into SQL
 * Server text, reporting the entity type, name, start, failure and resulting SQL to a
 * ConversionContext. Callers configure an instance through setters and then call convert. convert
 * first clears shared static flags, then either rewrites and renders the parsed statement or
 * delegates to the first non-null alternative source. Conversion exceptions are logged: the
 * context receives an error comment followed by the original statement text, and convert returns
 * an empty string.
 */
package com.mimevex.migration;

import com.adventnet.swissql.migration.MigrationConstants;
import com.adventnet.swissql.objectnames.ErrorLog;
import com.adventnet.swissqlapi.config.SwisSQLOptions;
import com.adventnet.swissqlapi.sql.exception.ConvertException;
import com.adventnet.swissqlapi.sql.statement.ParseProblemSQLStatement;
import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;
import com.adventnet.swissqlapi.sql.statement.create.CreateIndexClause;
import com.adventnet.swissqlapi.sql.statement.create.CreateQueryStatement;
import com.mimevex.SybaseToSQLServerConverter;
import com.mimevex.migration.drop.DropConverter;
import com.mimevex.migration.rewrite.DropIfExistsStatement;
import com.mimevex.migration.rewrite.GrantStatement;
import com.mimevex.migration.rewrite.StatementList;
import com.mimevex.migration.rewrite.StatementRewriter;
import com.mimevex.sqlconv.mssql.ObjectScript;
import com.mimevex.sqlconv.mssql.Trigger;

public class SqlConverter {
    /**
     * These alternative sources are consulted only when statement is null, in the order fixed by
     * convert.
     */
    private DropIfExistsStatement dropGuardConverter = null;
    private GrantStatement grantConverter = null;
    private ObjectScript objectScriptConverter = null;
    private String verbatimText = null;
    private StatementList anonymousConverter = null;
    private DropConverter dropConverter = null;
    /**
     * When set, this takes priority over every alternative source.
     */
    private SwisSQLStatement statement = null;
    /**
     * A public static flag shared by all instances, set back to true at the start of each convert
     * call.
     */
    public static boolean isolationScriptPending = true;
 
    public SqlConverter() { 
		// Every construction sets the static SwisSQLOptions.fromSybase flag; nothing here clears
		// it.
		SwisSQLOptions.fromSybase = true;
    }
    
    /**
     * The setters only store references, and none clears the others, so a reused instance with two
     * sources set uses whichever comes first in convert's order.
     */
    public void setDropGuardConverter(DropIfExistsStatement st) {
        dropGuardConverter = st;
    }
    
    public void setGrantConverter(GrantStatement st) {
        this.grantConverter = st;
    }
    
    public void setObjectScriptConverter(ObjectScript op) {
        this.objectScriptConverter = op;
    }
    
    public void setVerbatimText(String str) {
        this.verbatimText = str;
    }
    
    public void setAnonymousConverter(StatementList sl) {
        this.anonymousConverter = sl;
    }
    
    public void setDropConverter(DropConverter drop) {
        this.dropConverter = drop;
    }
    
    public void setStatement(SwisSQLStatement statement) {
        this.statement = statement;
    }
    
    /**
     * Returns the rendered SQL on success, the delegate's output for an alternative source, and an
     * empty string on exception, for a parse problem, or when nothing is set. On failure the
     * context, not the return value, carries the error-comment text.
     */
    public String convert(ConversionContext context) {
        // Clears the static trigger, isolation-script and pending-transaction flags, so state left
        // by a previous conversion does not carry over.
        reset();
        if(statement != null) {
            // An unparseable statement is reported as a started and then failed generic SQL
            // statement, and the code falls through to the final empty return.
            if(statement instanceof ParseProblemSQLStatement) {
                context.setEntityType(MigrationConstants.SQL_STATEMENT_TYPE);
                context.setEntityName("");
                context.reportStarted();
                context.setFailed(true);
                context.setSql("/*(#!) SWISSQL ERROR : Could not parse the following statement (!#)*/"+statement.toString());
            } else {
                // CREATE statements derive an entity kind and name before reporting start; all
                // other statements are reported as generic SQL statements.
                if(statement instanceof CreateQueryStatement) { 
                    String result = null;
                    try {
                                // Called for its effect on statement; if it throws, the catches
                                // below run before reportStarted, so the failure is recorded with
                                // no start report.
                                new StatementRewriter(statement).rewrite();
                        // The static generateDropScripts switch makes the CREATE statement render
                        // with its drop option.
                        if(SybaseToSQLServerConverter.generateDropScripts) {
                            ((CreateQueryStatement)statement).setDropOption(true);
                        }
                        String statementkind = "";			
                        String entityname = "";
                        if(statement instanceof CreateQueryStatement) {
                            CreateQueryStatement create = (CreateQueryStatement)statement;
                            if(create.getTableOrView() != null) {
                                // Any table-or-view keyword other than TABLE, after trimming and
                                // upper-casing, counts as a view. Example: " table " gives
                                // TABLE_TYPE, and VIEW gives VIEW_TYPE.
                                if(create.getTableOrView().trim().toUpperCase().equals("TABLE")) {
                                    statementkind = MigrationConstants.TABLE_TYPE;
                                } else {
                                    statementkind = MigrationConstants.VIEW_TYPE;
                                }
                                if(create.getTableObject() != null) {
                                    entityname = create.getTableObject().toString();
                                }
                            } else if(create.getCreateIndexClause() != null) {
                                CreateIndexClause indexClause = create.getCreateIndexClause();
                                if(indexClause.getIndexOrKey() != null) {
                                    statementkind = indexClause.getIndexOrKey();
                                    if(statementkind.equals("INDEX")) {
                                        statementkind = MigrationConstants.INDEX_TYPE;
                                    }
                                }
                                if(indexClause.getIndexName() != null) {
                                    entityname = indexClause.getIndexName().toString();
                                }
                            }
                        }
                        // Start is reported after kind and name are set but before rendering, so a
                        // render failure still leaves the entity reported first and marked failed
                        // afterwards.
                        context.setEntityType(statementkind);
                        context.setEntityName(entityname);
                        context.reportStarted();
                        result = statement.toMSSQLServerString();
                        context.setSql(result);
                    } catch(ConvertException ce) {
                        result = "";
                        context.setFailed(true);
                        ErrorLog.logException(this.getClass().getName(),"toSQLServer",ce);
                        context.setSql("/*(#!) SWISSQL ERROR : Could not convert the following statement (!#)*/"+statement.toString());
                        ErrorLog.logFormatted("Converting error occured while converting the following statement : {0} \n",ErrorLog.formatArgs(statement.toString()));
                    } catch(Exception e) {
                        result = "";
                        context.setFailed(true);			
                        ErrorLog.logException(this.getClass().getName(),"toSQLServer",e);
                        context.setSql("/*(#!) SWISSQL ERROR : Could not convert the following statement (!#)*/"+statement.toString());
                        ErrorLog.logFormatted("Exception occured while converting the following statement : {0} \n",ErrorLog.formatArgs(statement.toString()));
                    }
                    return result;
                } else {				
                    String result = null;
                    try {
                        // Unlike the CREATE path, the kind is reported before rewriting, so here a
                        // rewrite failure still follows a start report.
                        context.setEntityType(MigrationConstants.SQL_STATEMENT_TYPE);     
                        context.setEntityName("");
                        context.reportStarted();
                        new StatementRewriter(statement).rewrite();
                        result = statement.toMSSQLServerString();
                        ErrorLog.log("Successfully converted SwisSQLStatement",null);
                        context.setSql(result);
                    } catch(ConvertException ce) {
                        result = "";
                        context.setFailed(true);
                        ErrorLog.logException(this.getClass().getName(),"toSQLServer",ce);
                        context.setSql("/*(#!) SWISSQL ERROR : Could not convert the following statement (!#)*/"+statement.toString());
                        ErrorLog.logFormatted("Converting error occured while converting the following statement : {0} \n",ErrorLog.formatArgs(statement.toString()));
                    } catch(Exception e) {
                        result = "";
                        context.setFailed(true);	
                        ErrorLog.logException(this.getClass().getName(),"toSQLServer",e);			
                        context.setSql("/*(#!) SWISSQL ERROR : Could not convert the following statement (!#)*/"+statement.toString());
                        ErrorLog.logFormatted("Exception occured while converting the following statement : {0} \n",ErrorLog.formatArgs(statement.toString()));
                    }
                    return result;		
                }	
            }
        } else {		
            // With no statement, the first non-null source in this order is used and the rest are
            // ignored. The object script sets no entity type and reports no start here.
            if(objectScriptConverter != null) {
            return objectScriptConverter.toSql(context);
            } else if(grantConverter != null) {
                // Grant, drop and anonymous-block sources report kind labels from DropScripts,
                // each with an empty entity name, then return the delegate's output.
                context.setEntityType(DropScripts.GRANT_STATEMENT);			    
                context.setEntityName("");
                context.reportStarted();
    			return grantConverter.toSql(context);		
            } else if(dropConverter != null) {
                context.setEntityType(DropScripts.DROP_STATEMENT);			    
                context.setEntityName("");
                context.reportStarted();
                return dropConverter.buildDrop(context);
            } else if(anonymousConverter != null) {
                context.setEntityType(DropScripts.ANONYMOUS_BLOCK_STATEMENT);			    
                context.setEntityName("");
                context.reportStarted();
                return anonymousConverter.render(context);
            } else if(verbatimText != null) {
                context.setEntityType(MigrationConstants.SQL_STATEMENT_TYPE);			    
                context.setEntityName("");
                context.reportStarted();
                return verbatimText;
            } else if(dropGuardConverter != null) {
                context.setEntityType(DropScripts.ANONYMOUS_BLOCK_STATEMENT);
                context.setEntityName("");
                context.reportStarted();
                return dropGuardConverter.render(context);
            }
        }
        // Reached when nothing is set, or after the parse-problem branch.
        return "";
    }
    
    /**
     * Public and static, so it can be called without an instance; the first step of each convert
     * call is a call to it.
     */
    public static void reset() {
	    Trigger.active = false;
        isolationScriptPending = true;
        StatementList.pendingTransaction = false;
    }
}
