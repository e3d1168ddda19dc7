/*
 * Maps a ParagraphAlignmentSpan to an IntValue of its alignment and back. A null span gives a null
 * value, and a null value reads back as alignment 0.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.IntValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.style.ParagraphAlignmentSpan;

public class AlignmentSpanBridge extends AbstractBridge {

    @Override
    public final int getElementType() {
        return 272;
    }
    
    @Override
    public final Value toValue(Object object) {
        return object == null ? null : new IntValue(((ParagraphAlignmentSpan) object).getAlignment());
    }

    @Override
    public final Object toObject(Value value) {
        return new ParagraphAlignmentSpan(value == null ? 0 : value.getInt());
    }
}
