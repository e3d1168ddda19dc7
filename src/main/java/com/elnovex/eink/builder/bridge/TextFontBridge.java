/*
 * Converts a TextFont attribute to a char array value holding its font name, and back.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.CharArrayValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.style.TextFont;

/**
 * <pre>
 * 字体: <i><b>attribute</b></i>
 * </pre>
 */
public class TextFontBridge extends AbstractBridge {
	@Override
	public final Value toValue(Object attribute) {
		if (attribute == null)
			return null;
		TextFont textFont = (TextFont) attribute;
		return new CharArrayValue(textFont.getFontName()
				.toCharArray());
	}

	@Override
	public final Object toObject(Value value) {
		// A null value falls back to a fixed default font name; any other value must be a
		// CharArrayValue for the cast.
		String fontName = value == null ? "DroidSansFallback.ttf"
				: ((CharArrayValue) value).toString();
		return new TextFont(fontName);
	}

	@Override
	public final int getElementType() {
		return 688;
	}
}
