// Stand-in for the gApp framework's com.gs.gapp.metamodel.basic.options.OptionDefinition: a named option and its values.
package com.gs.gapp.metamodel.basic.options;

import java.util.Collections;
import java.util.List;

public class OptionDefinition<T> {

	private final String name;

	public OptionDefinition(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public class OptionValue {

		private final List<T> optionValues;

		public OptionValue(T optionValue) {
			this(Collections.singletonList(optionValue));
		}

		public OptionValue(List<T> optionValues) {
			this.optionValues = optionValues;
		}

		public OptionDefinition<T> getOptionDefinition() {
			return OptionDefinition.this;
		}

		public T getOptionValue() {
			return optionValues.get(0);
		}

		public List<T> getOptionValues() {
			return optionValues;
		}

		@Override
		public String toString() {
			return name + "=" + (optionValues.size() == 1 ? getOptionValue() : optionValues);
		}
	}
}
