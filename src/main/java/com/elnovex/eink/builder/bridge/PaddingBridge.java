/*
 * Stores a Padding's RectF through ValueUtils and rebuilds it on read. It uses an empty RectF when
 * no value is present, and writes null when there is no padding.
 */
package com.elnovex.eink.builder.bridge;

import android.graphics.RectF;

import com.elnovex.dom.Value;
import com.elnovex.eink.style.Padding;
import com.elnovex.util.ValueUtils;

public class PaddingBridge extends AbstractBridge {

    @Override
    public final int getElementType() {
        return 128;
    }
    
    @Override
    public final Value toValue(Object object) {
        return object == null ? null : ValueUtils.toValue(((Padding) object).getPadding());
    }

    @Override
    public final Object toObject(Value value) {
        return new Padding(value == null ? new RectF() : ValueUtils.toRectF(value));
    }
}
