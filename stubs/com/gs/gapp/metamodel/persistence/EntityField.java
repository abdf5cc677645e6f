// Stand-in for the gApp framework's com.gs.gapp.metamodel.persistence.EntityField: a field of an entity, joining it when made.
package com.gs.gapp.metamodel.persistence;

import com.gs.gapp.metamodel.basic.typesystem.Field;

public class EntityField extends Field {

	private boolean id;
	private boolean searchable;

	public EntityField(String name, Entity owner) {
		super(name);
		owner.addField(this);
	}

	public boolean isId() {
		return id;
	}

	public void setId(boolean id) {
		this.id = id;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}
}
