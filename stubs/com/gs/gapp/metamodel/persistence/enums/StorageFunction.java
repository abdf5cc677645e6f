// Stand-in for the gApp framework's com.gs.gapp.metamodel.persistence.enums.StorageFunction (the framework can't be had).
package com.gs.gapp.metamodel.persistence.enums;

import com.gs.gapp.dsl.rest.PurposeEnum;

public enum StorageFunction {
	CREATE, READ, READ_MANY, UPDATE, DELETE, MULTI_PURPOSE;

	public static StorageFunction fromPurposeEnum(PurposeEnum purpose) {
		return purpose == null ? null : valueOf(purpose.name());
	}
}
