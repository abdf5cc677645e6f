// Stand-in for the gApp framework's com.gs.gapp.metamodel.basic.ModelElement: name, originating element, options, extension elements.
package com.gs.gapp.metamodel.basic;

import com.gs.gapp.metamodel.basic.options.OptionDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModelElement implements ModelElementI {

	private final String name;
	private ModelElementI originatingElement;
	private Object conversionDetails;
	private final List<OptionDefinition.OptionValue> options = new ArrayList<>();
	private final List<ModelElementI> extensionElements = new ArrayList<>();

	public ModelElement(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setOriginatingElement(ModelElementI originatingElement) {
		this.originatingElement = originatingElement;
	}

	public <T> T getOriginatingElement(Class<T> type) {
		return type.isInstance(originatingElement) ? type.cast(originatingElement) : null;
	}

	@Override
	public void setConversionDetails(Object conversionDetails) {
		this.conversionDetails = conversionDetails;
	}

	public void addOptions(OptionDefinition.OptionValue... optionValues) {
		options.addAll(Arrays.asList(optionValues));
	}

	public List<OptionDefinition.OptionValue> getOptions() {
		return options;
	}

	@SuppressWarnings("unchecked")
	public <T> OptionDefinition<T>.OptionValue getOption(String name, Class<T> type) {
		return options.stream().filter(option -> option.getOptionDefinition().getName().equals(name)).findFirst().orElse(null);
	}

	public void addExtensionElement(ModelElementI extensionElement) {
		extensionElements.add(extensionElement);
	}

	public <T> T getSingleExtensionElement(Class<T> type) {
		return extensionElements.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
	}

	@Override
	public String toString() {
		return name;
	}
}
