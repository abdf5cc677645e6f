// Stand-in for the gApp framework's com.gs.gapp.metamodel.function.BusinessException: an exception type of a function module.
package com.gs.gapp.metamodel.function;

import com.gs.gapp.metamodel.basic.typesystem.ExceptionType;

public class BusinessException extends ExceptionType {

	private FunctionModule module;

	public BusinessException(String name) {
		super(name);
	}

	public FunctionModule getModule() {
		return module;
	}

	public void setModule(FunctionModule module) {
		this.module = module;
	}
}
