// Stand-in for the gApp framework's com.gs.gapp.metamodel.function.FunctionParameter: a typed field that is an in or out parameter.
package com.gs.gapp.metamodel.function;

import com.gs.gapp.metamodel.basic.ParameterType;
import com.gs.gapp.metamodel.basic.typesystem.Field;

public class FunctionParameter extends Field {

	private ParameterType parameterType;

	public FunctionParameter(String name) {
		super(name);
	}

	public ParameterType getParameterType() {
		return parameterType;
	}

	public void setParameterType(ParameterType parameterType) {
		this.parameterType = parameterType;
	}
}
