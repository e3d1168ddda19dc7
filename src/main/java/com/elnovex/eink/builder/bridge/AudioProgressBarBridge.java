/*
 * Round-trips an AudioProgressBar through an IntValue of its progress. A missing value reads back
 * as progress 0, and a null bar writes no value.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.IntValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.style.AudioProgressBar;

public class AudioProgressBarBridge extends AbstractBridge {

    @Override
    public final int getElementType() {
        return 864;
    }
    
    @Override
    public final Value toValue(Object object) {
        return object == null ? null : new IntValue(((AudioProgressBar) object).getProgress());
    }

    @Override
    public final Object toObject(Value value) {
        return new AudioProgressBar(value == null ? 0 : value.getInt());
    }
}
