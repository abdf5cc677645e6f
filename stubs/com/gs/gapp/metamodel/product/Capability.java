// Stand-in for the gApp framework's com.gs.gapp.metamodel.product.Capability: a product capability and the persistence modules it stores.
package com.gs.gapp.metamodel.product;

import com.gs.gapp.metamodel.basic.ModelElement;
import com.gs.gapp.metamodel.persistence.PersistenceModule;

import java.util.LinkedHashSet;
import java.util.Set;

public class Capability extends ModelElement {

	private final Set<PersistenceModule> persistenceModulesInStorages = new LinkedHashSet<>();

	public Capability(String name) {
		super(name);
	}

	public void addPersistenceModuleInStorage(PersistenceModule persistenceModule) {
		persistenceModulesInStorages.add(persistenceModule);
	}

	public Set<PersistenceModule> getAllPersistenceModulesInStorages() {
		return persistenceModulesInStorages;
	}
}
