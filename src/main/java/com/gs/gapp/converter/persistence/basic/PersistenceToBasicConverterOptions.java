/*
 * Holds the model converter options given at construction and returns the same instance from
 * getOptions.
 */
package com.gs.gapp.converter.persistence.basic;

import org.jenerateit.modelconverter.ModelConverterOptions;

public class PersistenceToBasicConverterOptions {

	private final ModelConverterOptions options;

	public PersistenceToBasicConverterOptions(ModelConverterOptions options) {
		this.options = options;
	}

	public ModelConverterOptions getOptions() {
		return options;
	}
}
