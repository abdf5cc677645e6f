// Stand-in for the gApp framework's com.gs.gapp.metamodel.basic.typesystem.CollectionType (the framework can't be had).
package com.gs.gapp.metamodel.basic.typesystem;

public enum CollectionType {
	LIST
}
