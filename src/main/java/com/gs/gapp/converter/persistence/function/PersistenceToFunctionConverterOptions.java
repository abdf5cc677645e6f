/*
 * Reads the function converter's settings from the option map inherited from the basic persistence
 * options and turns the raw strings into typed values with defaults. Each getter looks up its key
 * on every call, so nothing is cached.
 */
package com.gs.gapp.converter.persistence.function;

import com.gs.gapp.converter.persistence.basic.PersistenceToBasicConverterOptions;

import java.io.Serializable;

import org.jenerateit.modelconverter.ModelConverterOptions;

public class PersistenceToFunctionConverterOptions extends PersistenceToBasicConverterOptions {

	public final static String PARAMETER_FUNCTION_PARAM_TYPE = "function-param-type";
	public final static String PARAMETER_NAMESPACE_POSTFIX = "namespace-postfix";
	public final static String PARAMETER_USE_INTERFACES = "use-interfaces";
	public final static String PARAMETER_PASSTHROUGH_INCOMING_ELEMENTS = "passthrough.incoming.elements";
	public final static String PARAMETER_MAKE_ENTITY_TYPED_PARAMS_COMPLEX_TYPED = "make-entity-typed-params-complex-typed";

	public PersistenceToFunctionConverterOptions(ModelConverterOptions options) {
		super(options);
	}
	
	/**
	 * When forName yields null for a missing or unrecognised value, the result falls back to
	 * COMPLEX_TYPE.
	 */
	public FunctionParamTypeEnum getFunctionParamType() {
		String functionParamTypeString = (String) this.getOptions().get(PARAMETER_FUNCTION_PARAM_TYPE);
		FunctionParamTypeEnum result = FunctionParamTypeEnum.forName(functionParamTypeString);
		
		return result == null ? FunctionParamTypeEnum.COMPLEX_TYPE : result;
	}
	
	/**
	 * Missing or empty gives null; otherwise a leading dot is ensured, so "api" becomes ".api"
	 * while ".api" stays unchanged.
	 */
	public String getNamespacePostfix() {
		Serializable namespacePostfix = this.getOptions().get(PARAMETER_NAMESPACE_POSTFIX);
		String result = (namespacePostfix == null || namespacePostfix.toString().length() == 0) ? null : namespacePostfix.toString();
		
		if (result != null && !result.startsWith(".")) {
			result = new StringBuilder(".").append(result).toString();
		}
		
		return result;
	}
	
	public boolean areInterfacesUsed() {
		// The cast throws ClassCastException if a non-String value is stored under this key.
		String useInterfaces = (String) this.getOptions().get(PARAMETER_USE_INTERFACES);
		
		// Missing or empty means true; any other text is parsed case-insensitively, so "yes"
		// yields false.
		return (useInterfaces != null && useInterfaces.length() > 0) ?
				Boolean.valueOf(useInterfaces).booleanValue() :
					true;
	}

	public boolean areIncomingElementsPassedThrough() {
		String passthrough = (String) this.getOptions().get(PARAMETER_PASSTHROUGH_INCOMING_ELEMENTS);
		
		// Unlike the interface flag, this defaults to false when missing or empty.
		return (passthrough != null && passthrough.length() > 0) ?
				Boolean.valueOf(passthrough).booleanValue() :
					false;
	}
	
	/**
	 * Defaults to false; only a case-insensitive "true" turns it on.
	 */
	public boolean areEntityTypedParamsMadeComplexTyped() {
		String replaceParamType = (String) this.getOptions().get(PARAMETER_MAKE_ENTITY_TYPED_PARAMS_COMPLEX_TYPED);
		
		return (replaceParamType != null && replaceParamType.length() > 0) ?
				Boolean.valueOf(replaceParamType).booleanValue() :
					false;
	}
}
