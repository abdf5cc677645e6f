// Stand-in for the gApp framework's com.gs.gapp.metamodel.persistence.Entity: an entity of a persistence module, with its fields,
// parent entity, storage functions and their exceptions, consumed entities and flags.
package com.gs.gapp.metamodel.persistence;

import com.gs.gapp.metamodel.basic.typesystem.ComplexType;
import com.gs.gapp.metamodel.basic.typesystem.ExceptionType;
import com.gs.gapp.metamodel.persistence.enums.StorageFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Entity extends ComplexType {

	private final PersistenceModule module;
	private final Set<StorageFunction> storageFunctions = EnumSet.noneOf(StorageFunction.class);
	private final Map<StorageFunction, List<ExceptionType>> exceptions = new EnumMap<>(StorageFunction.class);
	private final Set<Entity> consumedEntities = new LinkedHashSet<>();
	private boolean mappedSuperclass;
	private Boolean externalizable;

	public Entity(String name, PersistenceModule module) {
		super(name);
		this.module = module;
		module.getEntities().add(this);
	}

	public PersistenceModule getModule() {
		return module;
	}

	public PersistenceModule getPersistenceModule() {
		return module;
	}

	@Override
	public Entity getParent() {
		return (Entity) super.getParent();
	}

	private Stream<EntityField> getEntityFields() {
		return getFields().stream().filter(EntityField.class::isInstance).map(EntityField.class::cast);
	}

	public List<EntityField> getIdFields() {
		return getEntityFields().filter(EntityField::isId).collect(Collectors.toList());
	}

	public Set<EntityField> getAParentsIdFields() {
		for (Entity parent = getParent(); parent != null; parent = parent.getParent()) {
			if (!parent.getIdFields().isEmpty()) {
				return new LinkedHashSet<>(parent.getIdFields());
			}
		}
		return new LinkedHashSet<>();
	}

	public List<EntityField> getAllEntityFields() {
		List<EntityField> result = getParent() == null ? new ArrayList<>() : getParent().getAllEntityFields();
		getEntityFields().forEach(result::add);
		return result;
	}

	public void addStorageFunctions(StorageFunction... storageFunctions) {
		this.storageFunctions.addAll(Arrays.asList(storageFunctions));
	}

	public boolean hasStorageFunction(StorageFunction storageFunction) {
		return storageFunctions.contains(storageFunction);
	}

	public void addException(StorageFunction storageFunction, ExceptionType exceptionType) {
		exceptions.computeIfAbsent(storageFunction, key -> new ArrayList<>()).add(exceptionType);
	}

	public Map<StorageFunction, List<ExceptionType>> getExceptions() {
		return exceptions;
	}

	public void addConsumedEntity(Entity consumedEntity) {
		consumedEntities.add(consumedEntity);
	}

	public Set<Entity> getConsumedEntities() {
		return consumedEntities;
	}

	public boolean isMappedSuperclass() {
		return mappedSuperclass;
	}

	public void setMappedSuperclass(boolean mappedSuperclass) {
		this.mappedSuperclass = mappedSuperclass;
	}

	public Boolean getExternalizable() {
		return externalizable;
	}

	public void setExternalizable(Boolean externalizable) {
		this.externalizable = externalizable;
	}
}
