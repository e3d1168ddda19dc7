/*
 * Stores an AudioDuration as an IntValue holding its duration. Reading a null value yields a
 * duration of 0, and a null object writes null.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.IntValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.style.AudioDuration;

public class AudioDurationBridge extends AbstractBridge {

    @Override
    public final int getElementType() {
        return 848;
    }
    
    @Override
    public final Value toValue(Object object) {
        return object == null ? null : new IntValue(((AudioDuration) object).getDuration());
    }

    @Override
    public final Object toObject(Value value) {
        return new AudioDuration(value == null ? 0 : value.getInt());
    }
}
