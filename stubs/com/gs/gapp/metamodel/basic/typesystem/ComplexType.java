// Stand-in for the gApp framework's com.gs.gapp.metamodel.basic.typesystem.ComplexType: fields, abstract flag and parent.
package com.gs.gapp.metamodel.basic.typesystem;

import java.util.ArrayList;
import java.util.List;

public class ComplexType extends Type {

	private final List<Field> fields = new ArrayList<>();
	private boolean abstractType;
	private ComplexType parent;

	public ComplexType(String name) {
		super(name);
	}

	public void addField(Field field) {
		fields.add(field);
	}

	public List<Field> getFields() {
		return fields;
	}

	public boolean isAbstractType() {
		return abstractType;
	}

	public void setAbstractType(boolean abstractType) {
		this.abstractType = abstractType;
	}

	public ComplexType getParent() {
		return parent;
	}

	public void setParent(ComplexType parent) {
		this.parent = parent;
	}
}
