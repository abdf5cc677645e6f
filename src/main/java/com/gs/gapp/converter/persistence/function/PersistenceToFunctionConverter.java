/*
 * Converts a persistence model into a function model using three element converters: namespaces,
 * entities to complex types, and entities to function modules. convert runs the base conversion
 * first and can then add the incoming elements to the result.
 */
package com.gs.gapp.converter.persistence.function;

import com.gs.gapp.converter.persistence.basic.EntityToComplexTypeConverter;
import com.gs.gapp.metamodel.converter.AbstractConverter;
import com.gs.gapp.metamodel.converter.AbstractM2MModelElementConverter;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jenerateit.modelconverter.ModelConverterOptions;

/**
 * The model converter that turns a persistence model into a function model.
 */
public class PersistenceToFunctionConverter extends AbstractConverter {

	@Override
	protected List<AbstractM2MModelElementConverter<?, ?>> onGetAllModelElementConverters() {
		return Arrays.asList(
				new NamespaceToNamespaceConverter<>(this),
				new EntityToComplexTypeConverter<>(this),
				new EntityToFunctionModuleConverter<>(this));
	}

	@Override
	public Set<Object> convert(Collection<?> elements, ModelConverterOptions options) {
		Set<Object> result = super.convert(elements, options);

		if (new PersistenceToFunctionConverterOptions(options).areIncomingElementsPassedThrough()) {
			// Because the result is a Set, an incoming element that is already equal to one in the
			// result is not added again.
			result.addAll(elements);
		}

		return result;
	}
}
