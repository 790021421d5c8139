package com.mimevex.sqlconv.mssql;

import com.adventnet.swissql.migration.MigrationConstants;
import com.mimevex.SybaseToSQLServerConverter;
import com.mimevex.migration.ConversionContext;
import com.mimevex.migration.DropScripts;
import com.mimevex.migration.rewrite.CommentBlock;
import com.mimevex.migration.rewrite.StatementList;

import java.util.ArrayList;

/**
 * A stored procedure or a trigger: its head, AS and its body.
 */
public class ObjectScript {
	private CommentBlock prefix = null;
	private String procedureName = null;
	private ArrayList parameters = null;
	private String options = null;
	private Trigger trigger = null;
	private StatementList body = null;

	public void setPrefix(CommentBlock prefix) { this.prefix = prefix; }
	public void setProcedureName(String procedureName) { this.procedureName = procedureName; }
	/**
	 * The procedure's parameters, as Column objects.
	 */
	public void setParameters(ArrayList parameters) { this.parameters = parameters; }
	/**
	 * Such as WITH RECOMPILE.
	 */
	public void setOptions(String options) { this.options = options; }
	public void setTrigger(Trigger trigger) { this.trigger = trigger; }
	public void setBody(StatementList body) { this.body = body; }

	/**
	 * Reports the object as started, since SqlConverter does not for this kind. With
	 * Generate_Drop_Scripts the drop script and a GO line come first.
	 */
	public String toSql(ConversionContext ctx) {
		StringBuffer sb = new StringBuffer();
		String name = trigger != null ? trigger.getName() : procedureName;
		ctx.setEntityType(trigger != null ? MigrationConstants.TRIGGER_TYPE : MigrationConstants.PROCEDURE_TYPE);
		ctx.setEntityName(name);
		ctx.reportStarted();
		if (SybaseToSQLServerConverter.generateDropScripts) {
			sb.append((trigger != null ? DropScripts.dropTriggerScript(name) : DropScripts.dropProcedureScript(name)) + "\nGO\n");
		}
		if (prefix != null) {
			sb.append(prefix.render(ctx));
		}
		if (trigger != null) {
			sb.append(trigger.toSql(ctx));
		} else {
			sb.append("CREATE PROCEDURE " + procedureName);
			if (parameters != null) {
				for (int i = 0; i < parameters.size(); i++) {
					Column parameter = (Column)parameters.get(i);
					// Registered so that RAISERROR finds the parameter types.
					ctx.addObject(parameter);
					sb.append((i == 0 ? "\n\t" : ",\n\t") + parameter.toSql(ctx));
				}
			}
			if (options != null) {
				sb.append("\n" + options.toUpperCase());
			}
		}
		sb.append("\nAS");
		if (trigger != null) {
			Trigger.active = true;
			Trigger.rollbackTransaction = false;
		}
		if (body != null) {
			sb.append(body.render(ctx));
		}
		if (trigger != null) {
			// A ROLLBACK TRIGGER in the body makes the statements that fire this trigger run in
			// their own transaction; the table and events are kept for every later conversion.
			if (Trigger.rollbackTransaction) {
				SybaseToSQLServerConverter.rollBackTriggerTables.put(name + "." + trigger.getTableName(), trigger.getEventList());
				Trigger.rollbackTransaction = false;
			}
			Trigger.active = false;
		}
		return sb.toString();
	}
}
