/*
 * Turns a persistence entity into a complex type of the same name and then copies each field from
 * getAllEntityFields into a plain field. Field types that are entities are passed to another
 * registered converter and replaced by the resulting ComplexType, so links between entities become
 * links between complex types. Every other type, plus the collection type, is carried over
 * unchanged, and the originating entity field is recorded on each new field.
 */
package com.gs.gapp.converter.persistence.basic;

import com.gs.gapp.metamodel.basic.ModelElementI;
import com.gs.gapp.metamodel.basic.typesystem.ComplexType;
import com.gs.gapp.metamodel.basic.typesystem.Field;
import com.gs.gapp.metamodel.converter.AbstractConverter;
import com.gs.gapp.metamodel.converter.AbstractM2MModelElementConverter;
import com.gs.gapp.metamodel.persistence.Entity;
import com.gs.gapp.metamodel.persistence.EntityField;

public class EntityToComplexTypeConverter<S extends Entity, T extends ComplexType> extends AbstractM2MModelElementConverter<S, T> {

	public EntityToComplexTypeConverter(AbstractConverter modelConverter) {
		super(modelConverter);
	}

	@Override
	protected void onConvert(S originalModelElement, T resultingModelElement) {
		super.onConvert(originalModelElement, resultingModelElement);

		// a field for each entity field, entity types turned into their complex types
		for (EntityField entityField : originalModelElement.getAllEntityFields()) {
			Field field = new Field(entityField.getName());
			field.setType(entityField.getType() instanceof Entity ?
					this.convertWithOtherConverter(ComplexType.class, entityField.getType()) :
						entityField.getType());
			field.setCollectionType(entityField.getCollectionType());
			field.setOriginatingElement(entityField);
			resultingModelElement.addField(field);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T onCreateModelElement(S originalModelElement, ModelElementI previousResultingModelElement) {
		// Only the empty, named complex type is created here; its fields are added afterwards in
		// onConvert.
		return (T) new ComplexType(originalModelElement.getName());
	}
}
