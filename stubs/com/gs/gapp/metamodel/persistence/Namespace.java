// Stand-in for the gApp framework's com.gs.gapp.metamodel.persistence.Namespace: the namespace of a persistence model.
package com.gs.gapp.metamodel.persistence;

import com.gs.gapp.metamodel.basic.ModelElement;

public class Namespace extends ModelElement {

	public Namespace(String name) {
		super(name);
	}
}
