/*
 * Converts an AudioStatus to an IntValue of its status and back, mapping a null value to status 0
 * and a null status to null.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.IntValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.style.AudioStatus;

public class AudioStatusBridge extends AbstractBridge {

    @Override
    public final int getElementType() {
        return 832;
    }
    
    @Override
    public final Value toValue(Object object) {
        return object == null ? null : new IntValue(((AudioStatus) object).getStatus());
    }

    @Override
    public final Object toObject(Value value) {
        return new AudioStatus(value == null ? 0 : value.getInt());
    }
}
