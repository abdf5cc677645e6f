// Stand-in for the gApp framework's com.gs.gapp.metamodel.function.Function: a function of a module, joining it when made.
package com.gs.gapp.metamodel.function;

import com.gs.gapp.metamodel.basic.ModelElement;
import com.gs.gapp.metamodel.persistence.enums.StorageFunction;

import java.util.ArrayList;
import java.util.List;

public class Function extends ModelElement {

	private final FunctionModule module;
	private StorageFunction storageFunction;
	private final List<FunctionParameter> functionInParameters = new ArrayList<>();
	private final List<FunctionParameter> functionOutParameters = new ArrayList<>();
	private final List<BusinessException> businessExceptions = new ArrayList<>();

	public Function(String name, FunctionModule module) {
		super(name);
		this.module = module;
		module.getFunctions().add(this);
	}

	public FunctionModule getModule() {
		return module;
	}

	public StorageFunction getStorageFunction() {
		return storageFunction;
	}

	public void setStorageFunction(StorageFunction storageFunction) {
		this.storageFunction = storageFunction;
	}

	public void addFunctionInParameter(FunctionParameter functionParameter) {
		functionInParameters.add(functionParameter);
	}

	public List<FunctionParameter> getFunctionInParameters() {
		return functionInParameters;
	}

	public void addFunctionOutParameter(FunctionParameter functionParameter) {
		functionOutParameters.add(functionParameter);
	}

	public List<FunctionParameter> getFunctionOutParameters() {
		return functionOutParameters;
	}

	public void addBusinessException(BusinessException businessException) {
		businessExceptions.add(businessException);
	}

	public List<BusinessException> getBusinessExceptions() {
		return businessExceptions;
	}
}
