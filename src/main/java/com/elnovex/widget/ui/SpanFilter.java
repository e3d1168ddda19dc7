/*
 * Selection filter that accepts a node only when it is a SpanTextNode. It is used to find the
 * paragraph span under a point.
 */
package com.elnovex.widget.ui;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.SpanTextNode;
import com.elnovex.eink.renderer.Selection;

class SpanFilter implements Selection.Filter {
    final SpanTextUI ui;

    SpanFilter(SpanTextUI ui) {
        this.ui = ui;
    }

    @Override
    public final boolean accept(GraphicsNode node) {
        if (node instanceof SpanTextNode) {
           return true; 
        }
        return false;
    }
}
