// Stand-in for the gApp framework's com.gs.gapp.metamodel.function.FunctionEnum: the standard functions and parameter names.
package com.gs.gapp.metamodel.function;

public enum FunctionEnum {
	CREATE("create"), READ("read"), READ_LIST("readList"), UPDATE("update"), DELETE("delete"), SEARCH("search");

	public static final String PARAM_NAME_ID = "id";
	public static final String PARAM_NAME_IDS = "ids";
	public static final String PARAM_NAME_OFFSET = "offset";
	public static final String PARAM_NAME_LIMIT = "limit";
	public static final String PARAM_NAME_ENTITY = "entity";
	public static final String PARAM_NAME_BEAN = "bean";

	private final String name;

	FunctionEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
