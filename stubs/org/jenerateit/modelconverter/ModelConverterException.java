// Stand-in for the gApp framework's org.jenerateit.modelconverter.ModelConverterException (the framework can't be had).
package org.jenerateit.modelconverter;

public class ModelConverterException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ModelConverterException(String message) {
		super(message);
	}

	public ModelConverterException(String message, Object element) {
		super(message + ": " + element);
	}
}
