/*
 * Converts a TextIndent attribute to a float value and back; a null attribute gives a null value,
 * a null value gives indent 0, and toValue casts its argument to TextIndent.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.FloatValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.style.TextIndent;

/**
 * <pre>
 * 首行缩进: <i><b>attribute</b></i>
 * </pre>
 */
public class TextIndentBridge extends AbstractBridge {
	@Override
	public final Value toValue(Object attribute) {
		if (attribute == null)
			return null;
		TextIndent textIndent = (TextIndent) attribute;
		return new FloatValue(textIndent.getIndent());
	}

	@Override
	public final Object toObject(Value value) {
		float indent = value == null ? 0f : value.getFloat();
		return new TextIndent(indent);
	}

	@Override
	public final int getElementType() {
		return 800;
	}
}
