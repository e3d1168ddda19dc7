/*
 * Converts a TextSize attribute to a float value and back; a null attribute gives a null value, a
 * null value gives size 0, and toValue casts its argument to TextSize.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.FloatValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.style.TextSize;

/**
 * <pre>
 * 字体尺寸: <i><b>attribute</b></i>
 * </pre>
 */
public class TextSizeBridge extends AbstractBridge {
	@Override
	public final Value toValue(Object attribute) {
		if (attribute == null)
			return null;
		TextSize textSize = (TextSize) attribute;
		return new FloatValue(textSize.getSize());
	}

	@Override
	public final Object toObject(Value value) {
		float size = value == null ? 0f : value.getFloat();
		return new TextSize(size);
	}

	@Override
	public final int getElementType() {
		return 704;
	}
}
