// Stand-in for the gApp framework's com.gs.gapp.metamodel.function.FunctionModule: functions, persistence modules, consumed entities and modules.
package com.gs.gapp.metamodel.function;

import com.gs.gapp.metamodel.basic.ModelElement;
import com.gs.gapp.metamodel.persistence.Entity;
import com.gs.gapp.metamodel.persistence.PersistenceModule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FunctionModule extends ModelElement {

	private Namespace namespace;
	private final List<Function> functions = new ArrayList<>();
	private final Set<PersistenceModule> persistenceModules = new LinkedHashSet<>();
	private final Set<Entity> consumedEntities = new LinkedHashSet<>();
	private final Set<FunctionModule> consumedFunctionModules = new LinkedHashSet<>();

	public FunctionModule(String name) {
		super(name);
	}

	public Namespace getNamespace() {
		return namespace;
	}

	public void setNamespace(Namespace namespace) {
		this.namespace = namespace;
	}

	public List<Function> getFunctions() {
		return functions;
	}

	public void addPersistenceModule(PersistenceModule persistenceModule) {
		persistenceModules.add(persistenceModule);
	}

	public Set<PersistenceModule> getPersistenceModules() {
		return persistenceModules;
	}

	public void addConsumedEntity(Entity consumedEntity) {
		consumedEntities.add(consumedEntity);
	}

	public Set<Entity> getConsumedEntities() {
		return consumedEntities;
	}

	public void addConsumedFunctionModule(FunctionModule consumedFunctionModule) {
		consumedFunctionModules.add(consumedFunctionModule);
	}

	public Set<FunctionModule> getConsumedFunctionModules() {
		return consumedFunctionModules;
	}
}
