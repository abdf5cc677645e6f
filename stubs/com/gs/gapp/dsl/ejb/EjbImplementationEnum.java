// Stand-in for the gApp framework's com.gs.gapp.dsl.ejb.EjbImplementationEnum (the framework can't be had).
package com.gs.gapp.dsl.ejb;

public enum EjbImplementationEnum {
	PERSISTENCE_JPA("PersistenceJPA"), SKELETON("Skeleton");

	private final String name;

	EjbImplementationEnum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
