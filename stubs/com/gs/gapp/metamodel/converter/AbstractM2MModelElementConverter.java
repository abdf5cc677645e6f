// Stand-in for the gApp framework's com.gs.gapp.metamodel.converter.AbstractM2MModelElementConverter: the base of an element converter.
// Its source and target classes are the bounds of the concrete converter's own type parameters <S extends …, T extends …>.
package com.gs.gapp.metamodel.converter;

import com.gs.gapp.metamodel.basic.Model;
import com.gs.gapp.metamodel.basic.ModelElementI;

public abstract class AbstractM2MModelElementConverter<S extends ModelElementI, T extends ModelElementI> {

	private final AbstractConverter modelConverter;
	private final Class<S> sourceClass;
	private final Class<T> targetClass;

	@SuppressWarnings("unchecked")
	public AbstractM2MModelElementConverter(AbstractConverter modelConverter) {
		this.modelConverter = modelConverter;
		this.sourceClass = (Class<S>) getClass().getTypeParameters()[0].getBounds()[0];
		this.targetClass = (Class<T>) getClass().getTypeParameters()[1].getBounds()[0];
	}

	public AbstractConverter getModelConverter() {
		return modelConverter;
	}

	public Model getModel() {
		return modelConverter.getModel();
	}

	Class<T> getTargetClass() {
		return targetClass;
	}

	public <X> X convertWithOtherConverter(Class<X> type, Object source) {
		return modelConverter.convertWithOtherConverter(type, source);
	}

	public boolean isResponsibleFor(Object originalModelElement, ModelElementI previousResultingModelElement) {
		return sourceClass.isInstance(originalModelElement);
	}

	T createModelElement(Object originalModelElement) {
		return onCreateModelElement(sourceClass.cast(originalModelElement), null);
	}

	void convert(Object originalModelElement, ModelElementI resultingModelElement) {
		onConvert(sourceClass.cast(originalModelElement), targetClass.cast(resultingModelElement));
	}

	protected abstract T onCreateModelElement(S originalModelElement, ModelElementI previousResultingModelElement);

	protected void onConvert(S originalModelElement, T resultingModelElement) {
		resultingModelElement.setOriginatingElement(originalModelElement);
	}

	protected void setConversionDetails(ModelElementI modelElement) {
		modelElement.setConversionDetails(getClass().getName());
	}
}
