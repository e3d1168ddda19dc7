/*
 * Stores a DefaultLineHeight as a FloatValue of its line height. A null value reads back as height
 * 0, and a null object gives a null value.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.FloatValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.style.DefaultLineHeight;

public class DefaultLineHeightBridge extends AbstractBridge {

    @Override
    public final int getElementType() {
        return 80;
    }

    @Override
    public final Value toValue(Object object) {
        return object == null ? null : new FloatValue(((DefaultLineHeight) object).getLineHeight());
    }

    @Override
    public final Object toObject(Value value) {
        return new DefaultLineHeight(value == null ? 0 : value.getFloat());
    }

}
