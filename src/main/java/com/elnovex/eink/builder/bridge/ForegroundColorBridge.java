/*
 * Converts a ForegroundColor to an IntValue of its color and back. A null value becomes color 0,
 * and a null color object becomes a null value.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.IntValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.style.ForegroundColor;

public class ForegroundColorBridge extends AbstractBridge {

    @Override
    public final Object toObject(Value value) {
        return new ForegroundColor(value == null ? 0 : value.getInt());
    }

    @Override
    public final int getElementType() {
        return 256;
    }

    @Override
    public final Value toValue(Object object) {
        return object == null ? null : new IntValue(((ForegroundColor) object).getColor());
    }

}
