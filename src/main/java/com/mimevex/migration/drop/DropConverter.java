/*
 * Builds a DROP statement from values set beforehand: the indent shared through ConversionContext,
 * a keyword picked from whichever name setter was called, and the list given to setNames.
 */
package com.mimevex.migration.drop;

import com.mimevex.migration.ConversionContext;
import com.mimevex.migration.rewrite.CommentBlock;

import java.util.ArrayList;

/** <p>
 * Builds a DROP statement for the given object names. 
 * </p>
 */
public class DropConverter { 
	
	private String objectName = null  ;
	private CommentBlock target = null ; 
	private String procedureName = null; 
	private String statisticsName = null ; 
	private String triggerName = null ; 
	private ArrayList names = null ; 
	
	public void setObjectName(String objectName) { 
		this.objectName = objectName ; 
	}
	public void setTarget(CommentBlock target) { 
		this.target = target ; 
	}
	public void setProcedureName(String procedureName) { 
		this.procedureName = procedureName ; 
	}
	public void setStatisticsName(String statisticsName) { 
		this.statisticsName = statisticsName ; 
	}
	public void setTriggerName(String triggerName) { 
		this.triggerName = triggerName  ; 
	}
	public void ignore(String ignored ) { 
		//do nothing 
	}
	public void setNames(ArrayList names) { 
		this.names = names ; 
	}
	/**
	 * The keyword comes from the first non-null of procedureName, statisticsName and triggerName,
	 * in that order, and only whether each is null counts; with none set, no keyword is written.
	 * For example, triggerName set, names [a, b] and an empty indent give "DROP TRIGGER a, b";
	 * with names null the result is "DROP TRIGGER " with its trailing space.
	 */
	public String buildDrop(ConversionContext context) { 
		StringBuffer dropBuffer = new StringBuffer(); 
		dropBuffer.append(new StringBuffer().append(ConversionContext.indent).append("DROP ").toString()) ; 
		
		if(procedureName != null) { 
			dropBuffer.append("PROCEDURE ") ; 
		}else if(statisticsName != null) { 
			dropBuffer.append("STATISTICS ") ; 
		}else if(triggerName != null) { 
			dropBuffer.append("TRIGGER ") ; 
		}
		if(names != null ) { //the names are joined with commas
			int size = names.size() ; 
			for(int index = 0 ; index < size; index ++) { 
				dropBuffer.append(names.get(index)) ; 
				if(index < size -1) { 
					dropBuffer.append(", ") ; 
				}
			}
		}		
		return dropBuffer.toString() ; 
	}
}
