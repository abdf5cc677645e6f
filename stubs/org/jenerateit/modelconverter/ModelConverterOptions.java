// Stand-in for the gApp framework's org.jenerateit.modelconverter.ModelConverterOptions: the options a host hands a model converter.
package org.jenerateit.modelconverter;

import java.io.Serializable;
import java.util.HashMap;

public class ModelConverterOptions extends HashMap<String, Serializable> {

	private static final long serialVersionUID = 1L;
}
