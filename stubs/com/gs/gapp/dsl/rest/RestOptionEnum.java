// Stand-in for the gApp framework's com.gs.gapp.dsl.rest.RestOptionEnum: the REST options and their definitions.
package com.gs.gapp.dsl.rest;

import com.gs.gapp.metamodel.basic.options.OptionDefinition;
import com.gs.gapp.metamodel.basic.options.OptionDefinitionString;

public enum RestOptionEnum {
	PATH("Path"), OPERATION("Operation"), PARAM_TYPE("ParamType"), PRODUCES("Produces"), CONSUMES("Consumes"), IDEMPOTENT("Idempotent"), PURPOSE("Purpose");

	public static final OptionDefinitionString OPTION_DEFINITION_PATH = new OptionDefinitionString(PATH.getName());
	public static final OptionDefinitionString OPTION_DEFINITION_OPERATION = new OptionDefinitionString(OPERATION.getName());
	public static final OptionDefinitionString OPTION_DEFINITION_PARAM_TYPE = new OptionDefinitionString(PARAM_TYPE.getName());
	public static final OptionDefinitionString OPTION_DEFINITION_PRODUCES = new OptionDefinitionString(PRODUCES.getName());
	public static final OptionDefinitionString OPTION_DEFINITION_CONSUMES = new OptionDefinitionString(CONSUMES.getName());

	private final String name;

	RestOptionEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public <T> OptionDefinition<T> getDefinition(Class<T> type) {
		return new OptionDefinition<>(name);
	}

	public enum ParamTypeEnum {
		PATH("Path"), QUERY("Query");

		private final String name;

		ParamTypeEnum(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
