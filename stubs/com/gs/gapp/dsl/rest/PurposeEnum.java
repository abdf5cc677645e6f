// Stand-in for the gApp framework's com.gs.gapp.dsl.rest.PurposeEnum (the framework can't be had).
package com.gs.gapp.dsl.rest;

import java.util.Arrays;

public enum PurposeEnum {
	CREATE("create"), READ("read"), UPDATE("update"), DELETE("delete");

	private final String name;

	PurposeEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static PurposeEnum getByName(String name) {
		return Arrays.stream(values()).filter(purpose -> purpose.name.equalsIgnoreCase(name)).findFirst().orElse(null);
	}
}
