// Stand-in for the gApp framework's com.gs.gapp.metamodel.basic.options.OptionDefinitionString (the framework can't be had).
package com.gs.gapp.metamodel.basic.options;

public class OptionDefinitionString extends OptionDefinition<String> {

	public OptionDefinitionString(String name) {
		super(name);
	}
}
