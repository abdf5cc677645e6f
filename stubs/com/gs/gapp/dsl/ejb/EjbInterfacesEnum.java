// Stand-in for the gApp framework's com.gs.gapp.dsl.ejb.EjbInterfacesEnum (the framework can't be had).
package com.gs.gapp.dsl.ejb;

public enum EjbInterfacesEnum {
	LOCAL("Local");

	private final String name;

	EjbInterfacesEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
