// Stand-in for the gApp framework's com.gs.gapp.metamodel.basic.typesystem.ExceptionType (the framework can't be had).
package com.gs.gapp.metamodel.basic.typesystem;

public class ExceptionType extends ComplexType {

	public ExceptionType(String name) {
		super(name);
	}
}
