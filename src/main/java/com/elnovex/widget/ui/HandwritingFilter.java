/*
 * Selection filter that accepts a node only when it is a HandwritingTextNode. It is used to
 * hit-test recognized handwritten words and ignore every other node type.
 */
package com.elnovex.widget.ui;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.HandwritingTextNode;
import com.elnovex.eink.renderer.Selection;

class HandwritingFilter implements Selection.Filter {
    final SpanTextUI ui;

    HandwritingFilter(SpanTextUI ui) {
        this.ui = ui;
    }

    @Override
    public final boolean accept(GraphicsNode node) {
        if (node instanceof HandwritingTextNode) {
           return true; 
        }
        return false;
    }
}
