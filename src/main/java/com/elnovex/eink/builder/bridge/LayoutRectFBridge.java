/*
 * Converts a LayoutRectF's rectangle to a value through ValueUtils and back. A null value reads as
 * an empty RectF, and a null object writes null.
 */
package com.elnovex.eink.builder.bridge;

import android.graphics.RectF;

import com.elnovex.dom.Value;
import com.elnovex.eink.style.LayoutRectF;
import com.elnovex.util.ValueUtils;

public class LayoutRectFBridge extends AbstractBridge {

    @Override
    public final int getElementType() {
        return 112;
    }
    
    @Override
    public final Value toValue(Object object) {
        return object == null ? null : ValueUtils.toValue(((LayoutRectF) object).getRect());
    }

    @Override
    public final Object toObject(Value value) {
        return new LayoutRectF(value == null ? new RectF() : ValueUtils.toRectF(value));
    }
}
