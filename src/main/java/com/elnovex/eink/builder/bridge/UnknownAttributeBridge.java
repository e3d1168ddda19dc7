/*
 * Wraps any value unchanged in an UnknownAttribute and unwraps it again in toValue, so the value
 * passes through as it is; a null attribute gives a null value.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.Value;
import com.elnovex.eink.style.UnknownAttribute;

public class UnknownAttributeBridge extends AbstractBridge {
	@Override
	public final Object toObject(Value value) {
		return new UnknownAttribute(value);
	}

	@Override
	public final int getElementType() {
		return 1792;
	}

	@Override
	public final Value toValue(Object attribute) {
		return (attribute == null) ? null: ((UnknownAttribute)attribute).getValue();
	}

}
