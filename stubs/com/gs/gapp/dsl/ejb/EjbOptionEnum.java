// Stand-in for the gApp framework's com.gs.gapp.dsl.ejb.EjbOptionEnum: the EJB options and their definitions.
package com.gs.gapp.dsl.ejb;

import com.gs.gapp.metamodel.basic.options.OptionDefinition;

public enum EjbOptionEnum {
	EJB_IMPLEMENTATION_FOR_ENTITY("EjbImplementationForEntity"), EJB_INTERFACES("EjbInterfaces");

	private final String name;

	EjbOptionEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public <T> OptionDefinition<T> getDefinition(Class<T> type) {
		return new OptionDefinition<>(name);
	}
}
