/*
 * Tap-selection filter. SpanTextNode is rejected first. A TextBlockNode is accepted unless its
 * TextBlockStyle value is 2, and a missing style counts as accepted. AudioNode and ImageNode are
 * accepted, and every other type, strokes included, is rejected.
 */
package com.elnovex.widget.ui;

import com.elnovex.eink.data.AudioNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.ImageNode;
import com.elnovex.eink.data.SpanTextNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.renderer.Selection;
import com.elnovex.eink.style.TextBlockStyle;

final class SelectionUI$2 implements Selection.Filter {

    @Override
    public final boolean accept(GraphicsNode node) {
        if(node instanceof SpanTextNode)
            return false;
        if(node instanceof TextBlockNode) {
            TextBlockStyle style = (TextBlockStyle) node
                    .getAttribute(TextBlockStyle.class);
            if(style == null || style.getStyle().intValue() != 2)
                return true;
            else
                return false;
        }
        else if((node instanceof AudioNode) || (node instanceof ImageNode))
            return true;
        else
            return false;
    }

    SelectionUI$2() {
    }
}
