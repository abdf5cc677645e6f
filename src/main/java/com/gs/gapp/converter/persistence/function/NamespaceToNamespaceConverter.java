package com.gs.gapp.converter.persistence.function;

import com.gs.gapp.metamodel.basic.ModelElementI;
import com.gs.gapp.metamodel.converter.AbstractConverter;
import com.gs.gapp.metamodel.function.Namespace;

/**
 * Converts the namespace of a persistence model to the namespace of the function model,
 * named as the persistence namespace plus the namespace postfix, when one is set.
 */
public class NamespaceToNamespaceConverter<S extends com.gs.gapp.metamodel.persistence.Namespace, T extends Namespace> extends AbstractPersistenceToFunctionElementConverter<S, T> {

	public NamespaceToNamespaceConverter(AbstractConverter modelConverter) {
		super(modelConverter);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T onCreateModelElement(S originalModelElement, ModelElementI previousResultingModelElement) {
		String namespacePostfix = getConverterOptions().getNamespacePostfix();

		return (T) new Namespace(namespacePostfix == null ? originalModelElement.getName() : originalModelElement.getName() + namespacePostfix);
	}
}
