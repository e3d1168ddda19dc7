/*
 * Drag-selection filter: accepts stroke nodes outright and otherwise applies the same rules as
 * pickFilter.
 */
package com.elnovex.widget.ui;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.StrokesNode;
import com.elnovex.eink.renderer.Selection;

final class SelectionUI$3 implements Selection.Filter {

    @Override
    public final boolean accept(GraphicsNode node) {
        if(node instanceof StrokesNode)
            return true;
        else
            return SelectionUI.pickFilter.accept(node);
    }

    SelectionUI$3() {
    }
}
