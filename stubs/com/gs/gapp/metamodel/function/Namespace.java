// Stand-in for the gApp framework's com.gs.gapp.metamodel.function.Namespace: the namespace of a function model and its elements.
package com.gs.gapp.metamodel.function;

import com.gs.gapp.metamodel.basic.ModelElement;
import com.gs.gapp.metamodel.basic.ModelElementI;

import java.util.LinkedHashSet;
import java.util.Set;

public class Namespace extends ModelElement {

	private final Set<ModelElementI> elements = new LinkedHashSet<>();

	public Namespace(String name) {
		super(name);
	}

	public void addElement(ModelElementI element) {
		elements.add(element);
	}

	public Set<ModelElementI> getElements() {
		return elements;
	}
}
