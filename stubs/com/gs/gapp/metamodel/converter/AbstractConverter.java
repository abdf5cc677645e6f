// Stand-in for the gApp framework's com.gs.gapp.metamodel.converter.AbstractConverter: the model converter that a host calls.
// It hands each incoming element (and each element of an incoming model) to every element converter that is responsible for it,
// converts each element once per element converter and collects what they make in the resulting model.
package com.gs.gapp.metamodel.converter;

import com.gs.gapp.metamodel.basic.Model;
import com.gs.gapp.metamodel.basic.ModelElementI;
import com.gs.gapp.metamodel.product.Capability;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jenerateit.modelconverter.ModelConverterOptions;

public abstract class AbstractConverter {

	private final Map<AbstractM2MModelElementConverter<?, ?>, Map<Object, ModelElementI>> conversions = new LinkedHashMap<>();
	private ModelConverterOptions options;
	private Model model;
	private Capability capabilityContext;

	protected abstract List<AbstractM2MModelElementConverter<?, ?>> onGetAllModelElementConverters();

	public Set<Object> convert(Collection<?> elements, ModelConverterOptions options) {
		this.options = options;
		this.model = new Model(getClass().getSimpleName());
		List<Object> incomingElements = new ArrayList<>(elements);
		for (Object element : elements) {
			if (element instanceof Model) {
				model.setOriginatingElement((Model) element);
				incomingElements.addAll(((Model) element).getElements(ModelElementI.class));
			}
		}
		capabilityContext = incomingElements.stream().filter(Capability.class::isInstance).map(Capability.class::cast).findFirst().orElse(null);
		conversions.clear();
		onGetAllModelElementConverters().forEach(elementConverter -> conversions.put(elementConverter, new LinkedHashMap<>()));
		for (Object element : incomingElements) {
			for (AbstractM2MModelElementConverter<?, ?> elementConverter : conversions.keySet()) {
				if (elementConverter.isResponsibleFor(element, null)) {
					convert(elementConverter, element);
				}
			}
		}
		Set<Object> result = new LinkedHashSet<>();
		result.add(model);
		result.addAll(model.getElements(ModelElementI.class));
		return result;
	}

	private ModelElementI convert(AbstractM2MModelElementConverter<?, ?> elementConverter, Object source) {
		Map<Object, ModelElementI> made = conversions.get(elementConverter);
		if (made.containsKey(source)) {
			return made.get(source);
		}
		ModelElementI result = elementConverter.createModelElement(source);
		made.put(source, result);
		model.addElement(result);
		elementConverter.convert(source, result);
		return result;
	}

	public <X> X convertWithOtherConverter(Class<X> type, Object source) {
		for (Map<Object, ModelElementI> made : conversions.values()) {
			if (type.isInstance(made.get(source))) {
				return type.cast(made.get(source));
			}
		}
		for (AbstractM2MModelElementConverter<?, ?> elementConverter : conversions.keySet()) {
			if (type.isAssignableFrom(elementConverter.getTargetClass()) && elementConverter.isResponsibleFor(source, null)) {
				return type.cast(convert(elementConverter, source));
			}
		}
		return null;
	}

	public ModelConverterOptions getOptions() {
		return options;
	}

	public Model getModel() {
		return model;
	}

	public Capability getCapabilityContext() {
		return capabilityContext;
	}
}
