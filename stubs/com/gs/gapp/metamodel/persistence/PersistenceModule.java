// Stand-in for the gApp framework's com.gs.gapp.metamodel.persistence.PersistenceModule: the entities of a persistence namespace.
package com.gs.gapp.metamodel.persistence;

import com.gs.gapp.metamodel.basic.ModelElement;

import java.util.LinkedHashSet;
import java.util.Set;

public class PersistenceModule extends ModelElement {

	private final Namespace namespace;
	private final Set<Entity> entities = new LinkedHashSet<>();

	public PersistenceModule(String name, Namespace namespace) {
		super(name);
		this.namespace = namespace;
	}

	public Namespace getNamespace() {
		return namespace;
	}

	public Set<Entity> getEntities() {
		return entities;
	}
}
