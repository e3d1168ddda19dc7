/*
 * Converts a StrokeWidth attribute to a float value and back; a null attribute gives a null value,
 * a null value gives width 0, and toValue casts its argument to StrokeWidth.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.FloatValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.style.StrokeWidth;

/**
 * <pre>
 * 笔迹样式（厚细）: <i><b>attribute</b></i>
 * </pre>
 */
public class StrokesWidthBridge extends AbstractBridge {
	@Override
	public final Value toValue(Object attribute) {
		if (attribute == null)
			return null;
		StrokeWidth strokeWidth = (StrokeWidth) attribute;
		return new FloatValue(strokeWidth.getWidth());
	}

	@Override
	public final Object toObject(Value value) {
		float width = value == null ? 0f : value.getFloat();
		return new StrokeWidth(width);
	}

	@Override
	public final int getElementType() {
		return 656;
	}
}
