// Stand-in for the gApp framework's com.gs.gapp.dsl.rest.MediaTypeEnum (the framework can't be had).
package com.gs.gapp.dsl.rest;

public enum MediaTypeEnum {
	APPLICATION_XML("application/xml"), APPLICATION_JSON("application/json");

	private final String name;

	MediaTypeEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
