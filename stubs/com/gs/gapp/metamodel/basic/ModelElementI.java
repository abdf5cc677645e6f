// Stand-in for the gApp framework's com.gs.gapp.metamodel.basic.ModelElementI (the framework can't be had).
package com.gs.gapp.metamodel.basic;

public interface ModelElementI {

	String getName();

	void setOriginatingElement(ModelElementI originatingElement);

	void setConversionDetails(Object conversionDetails);
}
