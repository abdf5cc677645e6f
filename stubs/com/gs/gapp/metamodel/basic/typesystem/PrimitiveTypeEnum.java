// Stand-in for the gApp framework's com.gs.gapp.metamodel.basic.typesystem.PrimitiveTypeEnum: one primitive type per entry.
package com.gs.gapp.metamodel.basic.typesystem;

public enum PrimitiveTypeEnum {
	UINT1, SINT32, STRING;

	private final Type primitiveType = new Type(name().toLowerCase());

	public Type getPrimitiveType() {
		return primitiveType;
	}
}
