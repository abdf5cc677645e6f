// Stand-in for the gApp framework's com.gs.gapp.metamodel.basic.typesystem.Enumeration (the framework can't be had).
package com.gs.gapp.metamodel.basic.typesystem;

public class Enumeration extends Type {

	public Enumeration(String name) {
		super(name);
	}
}
