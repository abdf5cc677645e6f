// Stand-in for the gApp framework's com.gs.gapp.metamodel.basic.ParameterType (the framework can't be had).
package com.gs.gapp.metamodel.basic;

public enum ParameterType {
	IN, OUT
}
