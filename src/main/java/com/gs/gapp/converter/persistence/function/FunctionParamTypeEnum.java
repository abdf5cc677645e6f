/*
 * Two parameter kinds; forName compares names ignoring case and returns null when nothing matches.
 */
package com.gs.gapp.converter.persistence.function;

public enum FunctionParamTypeEnum {

	ENTITY,
	COMPLEX_TYPE,
	;

	public static FunctionParamTypeEnum forName(String name) {
		for (FunctionParamTypeEnum functionParamType : values()) {
			// For example, "entity" and "Entity" both resolve to ENTITY.
			if (functionParamType.name().equalsIgnoreCase(name)) {
				return functionParamType;
			}
		}
		return null;
	}
}
