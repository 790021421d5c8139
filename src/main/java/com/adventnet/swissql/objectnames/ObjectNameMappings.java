/*
 * Static gateway to a registry installed with setRegistry. getModifiedName passes the name, the
 * type and the temporary flag (false by default) to that registry, or returns the name unchanged
 * when no registry is set.
 */
package com.adventnet.swissql.objectnames;

import java.util.HashMap;

public class ObjectNameMappings {
	private static ObjectNameRegistry registry = null;
	public static HashMap mappings = null;

	private ObjectNameMappings() {
	}
	public static void setRegistry(ObjectNameRegistry reg) {
		registry = reg;
	}
	public static String getModifiedName(String type, String name) {
		return getModifiedName(type, name, false);
	}
	public static String getModifiedName(String type, String name, boolean isTemporary) {
		if(registry == null)
			return name;
		else 
			return registry.getModifiedName(name, type, isTemporary);
	}
}
