/*
 * Selection filter used by the eraser. It accepts a HandwritingTextNode only when the UI's
 * selection reports that the node intersects the eraser region under the UI's current transform
 * matrix.
 */
package com.elnovex.widget.ui;

import android.graphics.Region;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.HandwritingTextNode;
import com.elnovex.eink.renderer.Selection;

class RegionFilter implements Selection.Filter {
    final SpanTextUI ui;
    final Region region;

    RegionFilter(SpanTextUI ui, Region region) {
        this.ui = ui;
        this.region = region;
    }

    @Override
    public final boolean accept(GraphicsNode node) {
        if (node instanceof HandwritingTextNode) {
            // ui.transform is the shared matrix that handleEraseGesture refreshes right before it
            // builds this filter.
            return ui.selection.intersects(node, region, ui.transform);
        }
        return false;
    }
}
