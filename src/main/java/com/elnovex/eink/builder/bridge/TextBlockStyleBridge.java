/*
 * Converts a TextBlockStyle attribute to an int value and back; a null attribute yields a null
 * value, a null value yields style 0, and toValue needs a TextBlockStyle instance for its cast.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.IntValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.style.TextBlockStyle;

/**
 * <pre>
 * TextBlock的样式: <i><b>attribute</b></i>
 * </pre>
 */
public class TextBlockStyleBridge extends AbstractBridge {
	@Override
	public final Value toValue(Object attribute) {
		if (attribute == null)
			return null;
		TextBlockStyle textBlockStyle = (TextBlockStyle) attribute;
		return new IntValue(textBlockStyle.getStyle());
	}

	@Override
	public final Object toObject(Value value) {
		int style = value == null ? 0 : value.getInt();
		return new TextBlockStyle(style);
	}

	@Override
	public final int getElementType() {
		return 816;
	}
}
