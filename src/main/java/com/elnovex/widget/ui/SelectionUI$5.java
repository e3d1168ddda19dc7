/*
 * Accepts only AudioNodes, rejecting any that is also a SpanTextNode, ImageNode or TextBlockNode;
 * every other node type returns false.
 */
package com.elnovex.widget.ui;

import com.elnovex.eink.data.AudioNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.ImageNode;
import com.elnovex.eink.data.SpanTextNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.renderer.Selection;

final class SelectionUI$5 implements Selection.Filter {

    @Override
    public final boolean accept(GraphicsNode node) {
        if((node instanceof SpanTextNode) || (node instanceof ImageNode) || (node instanceof TextBlockNode) || !(node instanceof AudioNode))
            return false;
        else
            return true;
    }

    SelectionUI$5() {
    }
}
