// Stand-in for the gApp framework's com.gs.gapp.metamodel.basic.typesystem.Type (the framework can't be had).
package com.gs.gapp.metamodel.basic.typesystem;

import com.gs.gapp.metamodel.basic.ModelElement;

public class Type extends ModelElement {

	public Type(String name) {
		super(name);
	}
}
