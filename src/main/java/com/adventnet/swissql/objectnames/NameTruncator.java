/*
 * Maps each non-null name in a list to a form no longer than maxLength characters and returns a
 * map from each original list element to its new text. Surrounding double quotes or brackets and
 * leading # marks are removed before the length is measured. Names that fit keep their original
 * spelling, minus # marks and surrounding brackets. Longer names are cut to maxLength, and a cut
 * that matches a value already mapped for a different original is shortened further and given an
 * underscore and a running number. Any result containing a space is wrapped in double quotes, or
 * in brackets when a bracketed input had to be cut.
 */
package com.adventnet.swissql.objectnames;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NameTruncator {
	private NameTruncator() {
	}
	public static void main(String[] args) {
	}
	/**
	 * Each non-null element is cast to String. maxLength must leave room for the numbered suffix,
	 * because the collision branch cuts the name to maxLength minus the counter's digit count plus
	 * one or two.
	 */
	public static HashMap truncateNames(List objectNames, int maxLength) {
		 HashMap map = new HashMap();
		 int size = objectNames.size();
		 // This counter is shared by every clash in one call. If two different names each clash,
		 // the second one gets _2.
		 int counter = 0;
		 for (int i = 0; i < size; i++) {
			 if(objectNames.get(i) == null)
			 	continue;
			 String name = new String((String)objectNames.get(i));
			 boolean quoted = false;
			 int quotetype = 0;
			 if(name.startsWith("\"") && name.endsWith("\"")){
			 	name = name.substring(1, name.length() - 1);
			 	quoted = true;
			 	quotetype = 0;
			 }else if(name.startsWith("[") && name.endsWith("]")){
			 	name = name.substring(1, name.length() - 1);
			 	quoted = true;
			 	quotetype = 1;
			 }
			 if(name.startsWith("##"))
			 	name = name.substring(2);
			 if(name.startsWith("#"))
			 	name = name.substring(1);
			 	
			 if(name.length() > maxLength) {
				 String newName = name.substring(0, maxLength);
				 // Now check if there exists any other entry and counter part
				 Iterator mapItr = map.keySet().iterator();
				 boolean exists = false;
				 while(mapItr.hasNext()) {
					 Object key = mapItr.next();
					 Object value = map.get(key);
					 // A clash means a different original key already maps to the same cut text,
					 // whether bare, double-quoted or bracketed. The same original repeated in the
					 // list is not treated as a clash with itself.
					 if((value.equals(newName) || value.equals("\""+ newName + "\"") || value.equals("["+ newName + "]")) && !key.equals(objectNames.get(i))) {
						 exists = true;
						 break;
					 }
				 }
				 if(!exists) {
					 if(newName.indexOf(" ") != -1){
					 	if(quotetype==0)
		 				newName = "\""+ newName + "\"";
						else
						newName = "["+ newName + "]";
					 }
					map.put(objectNames.get(i), newName.replaceAll("#",""));
				 } else {
					 // The suffix length comes from counter+1. With maxLength 10 and counter 0,
					 // the name is 8 characters plus "_1". With counter 9, the next value (10) has
					 // one more digit, so the name is 7 characters plus "_10", still 10 in total.
					 int counterDigits = (new StringBuffer().append("").append(counter).toString()).length();
					 if ((new StringBuffer().append("").append(counter+1).toString()).length() > counterDigits)
					 {
						 String prefix = newName.substring(0, maxLength - (counterDigits+2));
						 newName = prefix + "_" + (counter + 1);
						 if(newName.indexOf(" ") != -1){
						 	if(quotetype==0)
			 				newName = "\""+ newName + "\"";
							else
							newName = "["+ newName + "]";
						 }
					 }else {
						 String prefix = newName.substring(0, maxLength - (counterDigits+1));
						 newName = prefix + "_" + (counter + 1);
						 if(newName.indexOf(" ") != -1){
						 	if(quotetype==0)
			 				newName = "\""+ newName + "\"";
							else
							newName = "["+ newName + "]";
						 }
					 }
					 map.put(objectNames.get(i), newName.replaceAll("#",""));
					 counter++;
				 }
			 } else {
			 	// Short names are taken from the original list text, not the stripped name, so a
			 	// leading # survives here only to be removed by replaceAll. A bracketed name loses
			 	// its brackets and is double-quoted if it contains a space.
			 	if(quoted){
				 	String processedName = ((String)objectNames.get(i)).replaceAll("#","");
					if(processedName.startsWith("[") && processedName.endsWith("]"))
						processedName = processedName.substring(1,processedName.length()-1);
					if(!processedName.startsWith("\"") && !processedName.endsWith("\"") && processedName.indexOf(" ") != -1)
						processedName = "\"" + processedName + "\"";
					else if(processedName.indexOf(" ") != -1 && (!processedName.startsWith("\"") || !processedName.endsWith("\"")))
						processedName = "\"" + processedName + "\"";
					map.put(objectNames.get(i), processedName);
				}
				else{
					String processedName = ((String)objectNames.get(i)).replaceAll("#","");
					if(processedName.indexOf(" ") != -1 && (!processedName.startsWith("\"") || !processedName.endsWith("\""))){
						 processedName = "\"" + processedName + "\"";
					}
					map.put(objectNames.get(i), processedName);
				}
			 }
		 }
		 return map;
	}
}
