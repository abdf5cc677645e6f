// Stand-in for the gApp framework's com.gs.gapp.metamodel.basic.options.OptionDefinitionBoolean (the framework can't be had).
package com.gs.gapp.metamodel.basic.options;

public class OptionDefinitionBoolean extends OptionDefinition<Boolean> {

	public OptionDefinitionBoolean(String name) {
		super(name);
	}
}
