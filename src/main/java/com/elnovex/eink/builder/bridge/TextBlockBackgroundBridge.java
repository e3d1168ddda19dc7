/*
 * Converts a TextBlockBackground attribute to an int color value and back; a null attribute gives
 * a null value, a null value gives color 0, and toValue needs a TextBlockBackground for its cast.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.IntValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.style.TextBlockBackground;

/**
 * <pre>
 * TextBlock背景: <i><b>attribute</b></i>
 * </pre>
 */
public class TextBlockBackgroundBridge extends AbstractBridge {
	@Override
	public final Value toValue(Object attribute) {
		if (attribute == null)
			return null;
		TextBlockBackground textBlockBackground = (TextBlockBackground) attribute;
		return new IntValue(textBlockBackground.getColor());
	}

	@Override
	public final Object toObject(Value value) {
		int color = value == null ? 0 : value.getInt();
		return new TextBlockBackground(color);
	}

	@Override
	public final int getElementType() {
		return 240;
	}
}
