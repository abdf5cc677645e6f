package com.gs.gapp.converter.persistence.function;

import com.gs.gapp.metamodel.basic.ModelElementI;
import com.gs.gapp.metamodel.converter.AbstractConverter;
import com.gs.gapp.metamodel.converter.AbstractM2MModelElementConverter;
import com.gs.gapp.metamodel.persistence.Entity;

public abstract class AbstractPersistenceToFunctionElementConverter<S extends ModelElementI, T extends ModelElementI> extends AbstractM2MModelElementConverter<S, T> {

	public AbstractPersistenceToFunctionElementConverter(AbstractConverter modelConverter) {
		super(modelConverter);
	}

	protected PersistenceToFunctionConverterOptions getConverterOptions() {
		return new PersistenceToFunctionConverterOptions(getModelConverter().getOptions());
	}

	/**
	 * An entity whose externalizable setting is not set is externalized as its parent entity is.
	 * An entity without any setting up its parent chain is externalized.
	 */
	protected boolean isEntityExternalized(Entity entity) {
		for (Entity e = entity; e != null; e = e.getParent()) {
			if (e.getExternalizable() != null) {
				return e.getExternalizable();
			}
		}
		return true;
	}
}
