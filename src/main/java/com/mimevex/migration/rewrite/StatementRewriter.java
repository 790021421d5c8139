package com.mimevex.migration.rewrite;

import com.adventnet.swissqlapi.sql.functions.FunctionCalls;
import com.adventnet.swissqlapi.sql.statement.SwisSQLStatement;
import com.adventnet.swissqlapi.sql.statement.delete.DeleteQueryStatement;
import com.adventnet.swissqlapi.sql.statement.insert.InsertQueryStatement;
import com.adventnet.swissqlapi.sql.statement.insert.ValuesClause;
import com.adventnet.swissqlapi.sql.statement.select.FromClause;
import com.adventnet.swissqlapi.sql.statement.select.FromTable;
import com.adventnet.swissqlapi.sql.statement.select.GroupByStatement;
import com.adventnet.swissqlapi.sql.statement.select.OrderByStatement;
import com.adventnet.swissqlapi.sql.statement.select.OrderItem;
import com.adventnet.swissqlapi.sql.statement.select.SelectColumn;
import com.adventnet.swissqlapi.sql.statement.select.SelectQueryStatement;
import com.adventnet.swissqlapi.sql.statement.select.SelectStatement;
import com.adventnet.swissqlapi.sql.statement.select.SetOperatorClause;
import com.adventnet.swissqlapi.sql.statement.select.TableColumn;
import com.adventnet.swissqlapi.sql.statement.select.WhereColumn;
import com.adventnet.swissqlapi.sql.statement.select.WhereExpression;
import com.adventnet.swissqlapi.sql.statement.select.WhereItem;
import com.adventnet.swissqlapi.sql.statement.update.TableClause;
import com.adventnet.swissqlapi.sql.statement.update.TableExpression;
import com.adventnet.swissqlapi.sql.statement.update.TableObject;
import com.adventnet.swissqlapi.sql.statement.update.UpdateQueryStatement;
import com.mimevex.SybaseToSQLServerConverter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Rewrites a parsed SwisSQL statement in place, and for INSERT, UPDATE and DELETE sets
 * StatementList.pendingTransaction when a touched table has a matching rollback trigger entry.
 */
public class StatementRewriter 
{
	private SwisSQLStatement statement=null;
	
	/**
	 * Filled per instance; nested rewriters keep their own list, so subquery tables never count
	 * toward the dependency check.
	 */
	private ArrayList tableNames = new ArrayList();
	
	public static boolean isolationUsed = false;

	public StatementRewriter(){}

	public StatementRewriter(SwisSQLStatement statement) 
	{
		this.statement = statement;
	}

	/** Rewrites the given SwisSQL statement in place.
	 */
	public void rewrite() 
	{
		// Only SELECT, INSERT, UPDATE and DELETE are handled; any other statement is left as it
		// is.
		if(statement instanceof SelectQueryStatement) 
		{
			// Starts empty so the ORDER BY loops below run zero times when there is no ORDER BY.
			Vector orderItemList = new Vector();
			boolean isStarPresent = false;
			SelectQueryStatement sqs = (SelectQueryStatement) statement;
			SelectStatement ss = sqs.getSelectStatement();
			OrderByStatement obs = sqs.getOrderByStatement();
			//get Order By statement 
			if(obs != null) 
			{
				orderItemList = obs.getOrderItemList();
			}
			
			// Both ORDER BY branches act only on SELECT DISTINCT; other select lists are not
			// touched.
			String selectQualifier = ss.getSelectQualifier();			
			/* With DISTINCT, order by columns missing from the select list are either
			 * removed (flag set) or added to the select list (flag not set). */
			
			if(SybaseToSQLServerConverter.removeOrderByColumn)
			{
					//Check to see if there are order by columns that are not in the select list
			   	// and if that is the case remove the same and set the same to sqs.
					
			   	if (selectQualifier !=null && selectQualifier.equalsIgnoreCase("DISTINCT")) 
			   	{
			   		// An ORDER BY item survives only if its first expression element is a
			   		// TableColumn whose name matches a select column, ignoring case; expression or
			   		// function items are always dropped.
			   		Vector selectItemList = ss.getSelectItemList();
			   		//DISTINCT is present. hence the order by statement can have only columns 
			   		//present in the select list.
			   		Vector finalList = new Vector();
			   		for (int i =0 ; i<orderItemList.size();i++) 
			   		{
			   			OrderItem orderColumn = (OrderItem) orderItemList.get(i);
			   			SelectColumn obsColumnExpression = orderColumn.getOrderSpecifier();
			   			Vector orderColumnExpressionList = obsColumnExpression.getColumnExpression();
			   			Object orderPart = orderColumnExpressionList.get(0);
			   			
			   			if (orderPart instanceof TableColumn ) 
			   			{
			   				String orderColumnName = ((TableColumn) orderPart).getColumnName();
			   				//Now check if the column is present in the select item list
			   				SelectColumn selectColumn = null;
			   				for (int j =0; j<selectItemList.size();j++) 
			   				{
			   					selectColumn = (SelectColumn) selectItemList.get(j);
			   					// Only the first element of each select column is compared, by
			   					// getColumnName alone.
			   					Object selectPart = selectColumn.getColumnExpression().get(0);
			   					if (selectPart instanceof TableColumn) 
			   					{
			   						String selectColumnName=( (TableColumn) selectPart).getColumnName();
			   						//check if present 
			   						if (orderColumnName.equalsIgnoreCase(selectColumnName)) 
			   						{
			   							finalList.add(orderColumn);
			   							break;
			   						}
			   					} 
			   					else if (selectPart instanceof String) 
			   					{
			   						String stringValue = (String) selectPart;
			   						if (stringValue.equals("*")) 
			   						{
			   							// Once a * is seen, the ORDER BY is kept whole, including
			   							// items that did not match.
			   							isStarPresent = true;
			   						}
			   					}
			   				}
			   			}
			   		}
					
			   		if (isStarPresent == false )
			   		{
			   			// None matched, so the whole ORDER BY is removed rather than left empty.
			   			if (finalList.size()==0) 
			   			{
			   				//none of the order by columns is selected. so keep it as null
			   				sqs.setOrderByStatement(null);
			   			}
			   			else 
			   			{
			   				// finalList is non-empty only if there were order items, so obs cannot
			   				// be null here.
			   				obs.setOrderItemList(finalList);
			   				sqs.setOrderByStatement(obs);
			   			}
			   		}
			   	}
			   }	
			   else
			   {	
				   /* The order by columns which are not there in the select list
				    * will have to be included in the select list
				   */
				   
				    Vector selectItemList = null;
				    // With the flag off, ORDER BY columns missing from a DISTINCT select list are
				    // appended to it instead of being dropped.
				    Vector finalList = new Vector();
				   
				    if (selectQualifier != null ) 
				    {
				    	if (selectQualifier.equalsIgnoreCase("DISTINCT")) 
				    	{
				    		// get the select item list and then compare them .
				    		// add the ones not present to the select item list.
					   	   selectItemList = ss.getSelectItemList();
					   
					   	   //DISTINCT is present. hence the order by statement can have only columns 
					   	   //present in the select list.
					   
					   	   for (int i =0 ; i<orderItemList.size();i++) 
					   	   {
					   		   // get values of orderby column
					   		   boolean isColumnPresent = false;
			        			
					   		   OrderItem orderColumn = (OrderItem) orderItemList.get(i);
					   		   SelectColumn obsColumnExpression = orderColumn.getOrderSpecifier();
					   		   Vector orderColumnExpressionList = obsColumnExpression.getColumnExpression();
					   		   int expressionCount = orderColumnExpressionList.size();
					   		   Object orderPart = orderColumnExpressionList.get(0);
				   			   if (orderPart instanceof TableColumn ) 
				   			   {
				   				   
				   				   String orderColumnName = ((TableColumn) orderPart).getColumnName();
					   		   
					   			   // Now check if the column is present in the select item list
		        			   
				   				   SelectColumn selectColumn = null;
				   				   // isStarPresent is never reset, so after a * is found no later
				   				   // order column is appended.
				   				   for (int j =0; j<selectItemList.size() && isColumnPresent==false;j++) 
				   				   {
				   					   if (selectItemList.get(j) instanceof SelectColumn) 
				   					   {
				   						   selectColumn = (SelectColumn) selectItemList.get(j);
				   						   Object selectPart = selectColumn.getColumnExpression().get(0);
					        			   
				   						   if (selectPart instanceof TableColumn) 
				   						   {
				   							   // get its column name
				   							   String selectColumnName=( (TableColumn) selectPart).getColumnName();
					        				   
				   							   //check if present 
				   							   if (orderColumnName.equalsIgnoreCase(selectColumnName)) 
				   							   {
				   								   isColumnPresent = true;
				   							   }  //end of if columnname matches 
				   						   } // end of if select part is tablecolumn
				   						   else if ( selectPart instanceof String) 
				   						   {
				   							   String stringValue = (String) selectPart;
				   							   if (stringValue.equals("*")) 
				   							   {
				   								   isStarPresent = true;
				   							   }
				   						   } // end of if string "*" case
				   					   }// end of if selectitem is select column 					
					   				}// end of iterating to find if present
					   			
					   			// Example: SELECT DISTINCT a ... ORDER BY b becomes SELECT
					   			// DISTINCT a, b ... ORDER BY b.
					   			if (isColumnPresent == false && isStarPresent == false) 
					   			{
					   				// the last select column gets a trailing comma before the new column
					   				SelectColumn lastSelectColumn = (SelectColumn) selectItemList.get(selectItemList.size()-1);
					   				// Assumes the last select item is a SelectColumn. The new
					   				// column becomes the last one, so a later append puts the
					   				// comma on it.
					   				lastSelectColumn.setEndsWith(",");
					   				
					   				// construct new select column from the order by expression
					   				SelectColumn newSelectColumn = new SelectColumn();
					   				
					   				newSelectColumn.setColumnExpression(orderColumnExpressionList);
					   				
					   				selectItemList.add(newSelectColumn);
					   				
					   			}// end of if column not present
					   			isColumnPresent = false;
					   			
				   			   }// end of if order part is tablecolumn
				   		   }// end of iterating for each order by item
				   		
				   		   ss.setSelectItemList(selectItemList);
				   		   sqs.setSelectStatement(ss);
				    	}// end of if distinct is present
				    }
			   }
			// Runs after the DISTINCT handling so appended columns are normalized as well.
			if(ss != null) 
			{
				rewriteColumns(ss) ; 
			}
			/** Handle from clause 
			 * */
			FromClause fromClause = sqs.getFromClause() ; 
			// Derived tables are rewritten with their own rewriter; a table function is normalized
			// through a one-element list.
			if(fromClause != null) { 
				Vector fromItems = fromClause.getFromItemList() ; 
				
				
				int fromCount = fromItems.size() ; 
				for(int index = 0 ; index < fromCount; index++) { 
					Object fromItem = fromItems.get(index) ;
					if(fromItem instanceof FromTable) { 
						FromTable table = (FromTable)fromItem ;
						Object refTable = table.getTableName() ; 
						if(refTable instanceof SelectQueryStatement) { 
							StatementRewriter rewriter = new StatementRewriter((SelectQueryStatement)refTable) ; 
							rewriter.rewrite() ; 
						}else if(refTable instanceof FunctionCalls) {
							Vector fcVector = new Vector() ; 
							fcVector.add(refTable) ; 
							// normalize the table function
							new SqlItemList(fcVector).normalize() ; 
						}
					}
				}
			}
		
			if(sqs.getWhereExpression() != null) { 
				rewriteNullComparisons(sqs.getWhereExpression()) ; 
			}
			if(sqs.getGroupByStatement() != null) { 
				rewriteGroupBy(sqs) ; 
			}
			
			// Walks the UNION-style chain to its end; the select list and the WHERE of each
			// following query are rewritten, their FROM is not.
			if(sqs.getSetOperatorClause() != null) { 
				new SetOperatorClause();
				SelectQueryStatement subquery = sqs.getSetOperatorClause().getSelectQueryStatement();
				while(subquery != null) { 
					SelectStatement selectStatement = subquery.getSelectStatement(); 
					rewriteColumns(selectStatement) ; 
					if(subquery.getWhereExpression() != null) { 
						rewriteNullComparisons(subquery.getWhereExpression()) ; 
					}
					if(subquery.getSetOperatorClause() != null) { 
						subquery = subquery.getSetOperatorClause().getSelectQueryStatement();
					}else { 
						subquery = null ; 
					}
				}
			}
		}	 
		else if(statement instanceof InsertQueryStatement) 
		{
			// A VALUES list takes precedence; the subquery is rewritten only when there is no
			// VALUES clause.
			InsertQueryStatement iqs=(InsertQueryStatement)statement;
			ValuesClause values=iqs.getValuesClause();
			if(values != null)
			{
				ArrayList valueslist=values.getValuesList();
				if(valueslist != null) 
				{
					SqlItemList setList = new SqlItemList(valueslist);
					setList.normalize();
				}
			}else if(iqs.getSubQuery() != null) { 
				StatementRewriter rewriter = new StatementRewriter(iqs.getSubQuery()) ; 
				rewriter.rewrite() ; 
			}
			// Assumes the insert clause and its table expression are present.
			collectTableNames(iqs.getInsertClause().getTableExpression().getTableClauseList());
			// pendingTransaction is static; StatementList clears it once it wraps a statement, and
			// SqlConverter.reset() before each conversion.
			if(hasRollbackTrigger("INSERT", tableNames) )
			{
				StatementList.pendingTransaction = true ; 
			}
		}
		else if(statement instanceof UpdateQueryStatement) 
		{
			UpdateQueryStatement uqs=(UpdateQueryStatement)statement;
			String updateTableName = null ; 
			TableObject updateTableObject = null ; 
			TableExpression tableExpression = uqs.getTableExpression() ; 
			if(tableExpression != null) { 
				ArrayList tableClauses = tableExpression.getTableClauseList() ; 
				// Only the first table clause is taken as the update target.
				if(tableClauses != null && tableClauses.size() > 0) { 
					Object tableObject = tableClauses.get(0) ; 
					if(tableObject instanceof TableClause) { 
						TableObject to = ((TableClause)tableObject).getTableObject() ; 
						if(to != null) { 
							String tableName = to.getTableName() ; 
							if(tableName != null) { 
								updateTableName = tableName ; 
								// The real name is recorded before any aliasing below, so the
								// dependency check sees the table name, not the alias.
								tableNames.add(updateTableName) ; 
								updateTableObject = to ; 
							}
						}						
					}
				}
			}
			//handles from clause replacing alias given to the update table
			FromClause fromClause = uqs.getFromClause() ; 
			// Example: UPDATE t ... FROM t x becomes UPDATE x ... FROM t x, so the target refers
			// to the alias declared in FROM.
			if(fromClause != null) { 
				Vector fromItems = fromClause.getFromItemList() ; 
				if(fromItems != null) { 
					int count = fromItems.size() ; 
					for(int index = 0 ; index < count; index ++) { 
						Object fromItem = fromItems.get(index) ; 
						if(fromItem instanceof FromTable) { 
							FromTable fromTable = (FromTable)fromItem ; 
							Object objRef  = fromTable.getTableName() ; 
							if(objRef instanceof String) { 
								String tableRef = objRef.toString() ; 
								if(updateTableName != null && updateTableName.equalsIgnoreCase(tableRef)) { 
									String alias= fromTable.getAliasName() ; 
									if(alias != null && updateTableObject != null) { 
										updateTableObject.setTableName(alias) ; 
									}
								}
							}
						}
					}
				}
			}
			if(uqs.getWhereExpression() != null) {
				rewriteNullComparisons(uqs.getWhereExpression());  
			}
			if(hasRollbackTrigger("UPDATE", tableNames))
			{
				StatementList.pendingTransaction = true ; 
			}
		}
		else if(statement instanceof DeleteQueryStatement)
		{
			DeleteQueryStatement dqs=(DeleteQueryStatement)statement;
			if(dqs.getWhereExpression() != null) { 
				rewriteNullComparisons(dqs.getWhereExpression()) ; 
			}
			// Assumes the DELETE has a table expression with a clause list.
			collectTableNames(dqs.getTableExpression().getTableClauseList());
			if(hasRollbackTrigger("DELETE", tableNames))
			{
				StatementList.pendingTransaction = true ; 
			}
		}	
	}
		
	/**
	 * Normalizes each select column's expression in place; items that are not SelectColumn are
	 * skipped.
	 */
	private void rewriteColumns(SelectStatement selectStatement) { 
		SqlItemList selectItemList = null ; 
		Vector selectItems = selectStatement.getSelectItemList() ;
		if(selectItems != null) {
			int itemCount = selectItems.size() ; 
			for(int index = 0 ; index < itemCount ; index ++) { 
				Object itemObject = selectItems.get(index) ; 
				if(itemObject instanceof SelectColumn) { 
					SelectColumn selectColumn = (SelectColumn)itemObject ; 
					Vector columns = selectColumn.getColumnExpression() ; 
					if(columns != null) { 
						selectItemList = new SqlItemList(columns) ; 
						selectItemList.normalize() ;						
					}
				}
			}
		}
	}
	
	/** Looks for aggregate functions in the select list of a grouped
	 * query and passes each of them to rewriteAggregate.
	 * @param sqs
	 */
	private void rewriteGroupBy(SelectQueryStatement sqs) { 
		GroupByStatement gbs = sqs.getGroupByStatement() ; 
		if(gbs.getGroupByItemList() != null) { 
			SelectStatement ss = sqs.getSelectStatement() ; 
			Vector selectItemList = ss.getSelectItemList() ; 
			Vector genWhereItems = new Vector() ; 
			if(selectItemList != null) { 
				int count = selectItemList.size() ; 
				for(int index = 0 ; index < count ; index++) { 
					Object item = selectItemList.get(index) ; 
					if(item instanceof SelectColumn) { 
						SelectColumn sc = (SelectColumn)item ; 
						// Only a column whose whole expression is one aggregate call counts, so
						// COUNT(x) + 1 is not treated as an aggregate.
						FunctionCalls g_fc = findAggregate(sc) ; 
						if(g_fc != null) { //it is definitely an aggregate case 
							SelectQueryStatement sqstmt = new SelectQueryStatement() ; 
							SelectStatement selstmt = new SelectStatement() ; 
							Vector selectItems = new Vector() ; 
							selectItems.add(sc) ; 
							selstmt.setSelectItemList(selectItems) ;
							FromClause t = rewriteAggregate(sqs,g_fc) ; 
						}
					}
				}
			}
			if(!genWhereItems.isEmpty()) { 
							
				gbs.setGroupByItemList(genWhereItems) ; 
			}
		}
	}

	/**
	 * Always returns null; it looks only at an aggregate with exactly one argument that is a plain
	 * column.
	 */
	private FromClause rewriteAggregate(SelectQueryStatement sstmt, FunctionCalls fc) {
		/** Only a single column argument of the aggregate is looked at.
		 * Currently, however, there will be no modification 
		 */
		Vector fcargs = fc.getFunctionArguments() ; 
		
		if(fcargs != null && fcargs.size() == 1) { 
			Object arg = fcargs.get(0) ; 
			if(arg instanceof SelectColumn) { 
				SelectColumn sc = (SelectColumn)arg ; 
				Vector columns = sc.getColumnExpression();
				if(columns != null && columns.size() == 1) { 
					Object object = columns.get(0) ; 
					if(object instanceof TableColumn) { 
						String columnName = ((TableColumn)object).getColumnName() ; 
						if(columnName != null) { 
							ignoreColumn(columnName) ; 
						}
					}
				}
			}
		}
		return null ;
	}
		
	
	private void ignoreColumn(String columnName) { 
		//do nothing ; 
	}
	
	private FunctionCalls findAggregate(SelectColumn sc) { 
		Vector columns = sc.getColumnExpression() ; 
		if(columns != null) { 
			int size = columns.size() ; 
			for(int index = 0 ; index < size ; index ++) { 
				Object item = columns.get(index) ; 
				if(item instanceof FunctionCalls) { 
					if(columns.size() == 1) { 
						FunctionCalls fc = (FunctionCalls)item ;
						String fcName = fc.getFunctionName().getColumnName() ; 
						if(fcName != null) { 
							// The function name is matched ignoring case.
							if(fcName.equalsIgnoreCase("avg") || fcName.equalsIgnoreCase("count") || fcName.equalsIgnoreCase("sum") ||
									fcName.equalsIgnoreCase("max") || fcName.equalsIgnoreCase("min")) { 
								return fc ;
							}
						}
					}
				}
			}
		}
		return null ; 
	}
	/** Will traverse the entire where expression, replacing the empty
	 * string '' with ' ', turning = / != / <> NULL comparisons into
	 * IS / IS NOT, and replacing a NULL inside an IN list by an
	 * additional 'OR ... IS NULL' ('AND ... IS NOT NULL' for NOT IN) item,
	 * grouped with the IN item in its place.
	 */
	private void rewriteNullComparisons(WhereExpression we) 
	{
		Vector whereItems= we.getWhereItems();
		if(whereItems != null) {
			// Taken before the loop; an IN item is replaced in place by its group, so the count
			// does not change.
			int count = whereItems.size();
			for(int index = 0 ; index < count ; index ++) { 
				Object whereItemObject = whereItems.get(index) ; 
				//whereItems : may contain String(AND/OR) or WhereItem
				if(whereItemObject instanceof WhereItem) { 
					WhereItem whereItem = (WhereItem)whereItemObject ;
					WhereColumn left = whereItem.getLeftWhereExp() ; 
					WhereColumn right = whereItem.getRightWhereExp() ;
					Vector rightColumns = null ; 
					// get the leftwhere expression.					
					if(left != null) { 
						Vector leftColumns = left.getColumnExpression() ;
						if(leftColumns != null) { 
							// normalize the left columns
							SqlItemList setList = new SqlItemList(leftColumns);
							setList.normalize();
						}
					}
					// get the rightwhereexp of the whereitem	
					if(right != null) { 
						rightColumns = right.getColumnExpression() ; 
						if(rightColumns != null) { 
							// normalize the right columns
							SqlItemList setList = new SqlItemList(rightColumns);
							setList.normalize();
							// Fixed before the loop; every path that removes elements breaks out
							// right after, so the stale size is never used to index past the end.
							int size = rightColumns.size() ; 
							for(int cindex = 0 ; cindex < size ; cindex++ ) { 
								Object object = rightColumns.get(cindex) ;
								// string values which are '' are replaced by ' '
								if(object instanceof String) { 
									// check if the value equals to ''.
									String value = object.toString() ; 
									if(value.equals("''")) { 
										rightColumns.set(cindex,"' '");
									}
									// Example: a = NULL becomes a IS NULL, and a <> NULL or a !=
									// NULL becomes a IS NOT NULL; any other operator is left
									// unchanged.
									if(value.equalsIgnoreCase("NULL")){
										String operator = whereItem.getOperator() ;
										if(operator!=null && (operator.equals("="))){
											whereItem.setOperator(" IS ");
										}
										if(operator!=null && (operator.equals("!=") || operator.equals("<>"))){
											whereItem.setOperator(" IS NOT ");					
										}
									}
								}else if(object instanceof SelectQueryStatement) { 
									// a subquery, as in EXISTS (...) or IN (SELECT ...)
									new StatementRewriter((SelectQueryStatement)object).rewrite() ; 
								}else if(object instanceof WhereColumn) { 
									 // A NULL inside an IN list arrives as a nested WhereColumn,
									 // so it is matched on its trimmed text.
									 String valueStr = ((WhereColumn)object).toString().trim(); 
									if(valueStr.equalsIgnoreCase("null")){
										String operator = whereItem.getOperator() ;
										//null has crept in (now it is nested elem)
										if(operator != null && (operator.equalsIgnoreCase("IN") 
												|| operator.equalsIgnoreCase("NOT IN"))) { 
											//create where-item in the form of is [not] null;
											WhereItem replacementItem = new WhereItem() ; 
											// Example: a IN (1, NULL) becomes (a IN (1) OR a IS NULL),
											// and a NOT IN (1, NULL) becomes (a NOT IN (1) AND a IS NOT
											// NULL), as in SqlItemList.
											replacementItem.setOperator(operator.equalsIgnoreCase("IN") ? "IS" : "IS NOT") ; 
											replacementItem.setLeftWhereExp(left) ; 
											Vector replacementItems = new Vector() ; 
											replacementItems.add("NULL") ; 
											//create a where-column with null
											WhereColumn whereColumn = new WhereColumn() ; 
											whereColumn.setColumnExpression(replacementItems) ;
											replacementItem.setRightWhereExp(whereColumn) ; 
											// the item and the new one become one group in the item's
											// place: OR for IN, AND for NOT IN
											WhereExpression group = new WhereExpression() ; 
											group.addWhereItem(whereItem) ; 
											group.addOperator(operator.equalsIgnoreCase("IN") ? "OR" : "AND") ; 
											group.addWhereItem(replacementItem) ; 
											whereItems.set(index, group) ; 
											//always, we may not have right element to remove, so be conservative
											if(((cindex + 1 ) < size)) { 
												Object next = rightColumns.get((cindex+1)) ; 
												if(next != null && next.toString().trim().equals(",")) { 
													// remove the following comma and the one which is null
													rightColumns.remove((cindex + 1)); 
													rightColumns.remove(cindex) ; 
													break ; 
												}
											}											
											//remove the null element
											rightColumns.remove(cindex) ;
											//remove comma too
											if(cindex == (rightColumns.size() -1) && ((rightColumns.size() - 2 ) >= 0)) { 
												Object comma = rightColumns.get((rightColumns.size() - 2 ))  ; 
												if(comma.toString().trim().equals(",")) { 
													rightColumns.remove((rightColumns.size()-2)) ; 
												}
											}
											// Only the first NULL in the list is handled for each
											// where item.
											break ; 
										} 
									}
								}
							}
						}
					}
				}//end of object is where item 
				else if(whereItemObject instanceof WhereExpression) { 
					// a parenthesised group
					rewriteNullComparisons((WhereExpression)whereItemObject) ; 
				}
			}//end of iterating for all whereItems for this where expression 
		}
	}
	/**
	 * Appends in order and keeps duplicates; clauses without a table object are skipped.
	 */
	private void collectTableNames(ArrayList tableClauseList) { 
		for(int index = 0 ; index < tableClauseList.size(); index ++) { 
			if(tableClauseList.get(index) instanceof TableClause) { 
				TableClause tableClause = (TableClause)tableClauseList.get(index) ; 
				if(tableClause.getTableObject() != null) { 
					String tableName = tableClause.getTableObject().getTableName() ; 
					tableNames.add(tableName); 
				}
			}
		}
	}
	// true if one of the tables has a registered rollback trigger for the given operation
	private boolean hasRollbackTrigger(String operation, ArrayList tableNames ) { 
		Enumeration triggerKeys = SybaseToSQLServerConverter.rollBackTriggerTables.keys() ; 
		while(triggerKeys.hasMoreElements()) { 
			String triggerKey = (String)triggerKeys.nextElement() ; 
			int index = triggerKey.indexOf(".") ; 
			if(index != -1 ) { 
				String tableName = triggerKey.substring((index + 1)) ; 
				for(int tindex = 0 ; tindex < tableNames.size() ; tindex ++) {
					String tName = (String)tableNames.get(tindex) ; 
					if(tName.equalsIgnoreCase(tableName)){ 
						String eventList = (String)SybaseToSQLServerConverter.rollBackTriggerTables.get(triggerKey) ; 
						String[] events = eventList.split(",") ; 
						for(int opindex = 0 ; opindex < events.length ; opindex++) {
							if(events[opindex].trim().equalsIgnoreCase(operation)) { 
								return true ; 
							}
						}
					}
				}
			}
		}
		return false ; 
	}
}
