/*
 * Converts a Transform attribute to a value holding its matrix and back, leaving the conversion
 * between matrix and value to ValueUtils.
 */
package com.elnovex.eink.builder.bridge;

import android.graphics.Matrix;

import com.elnovex.dom.Value;
import com.elnovex.eink.style.Transform;
import com.elnovex.util.ValueUtils;

/**
 * <pre>
 * 世界坐标变换: <i><b>attribute</b></i>
 * </pre>
 */
public class TransformBridge extends AbstractBridge {

	@Override
	public final Object toObject(Value value) {
		Matrix matrix = ValueUtils.toTransform(value);
		// When the value yields no matrix, no attribute is returned at all.
		return matrix == null ? null : new Transform(matrix);
	}

	@Override
	public final int getElementType() {
		return 512;
	}

	@Override
	public final Value toValue(Object attribute) {
		if (null == attribute) {
			return null;
		}
		Transform transform = (Transform) attribute;
		Matrix matrix = transform.getMatrix();
		Value value = null;
		// A Transform without a matrix also maps to a null value.
		if (null != matrix) {
			value = ValueUtils.toValue(matrix);
		}
		return value;
	}
}
