/*
 * Handwriting listener used when the view supplies none: it sends the touch callback to the owning
 * UI's beginStroke and the renderer callback to its commitStroke, returning their flags unchanged.
 */
package com.elnovex.widget.ui;

import android.view.MotionEvent;

import com.elnovex.epen.StrokesRenderer;
import com.elnovex.epen.scrawl.Scrawl$AbstractHandwritingEventListener;

public class ScrawlOnlyUI$DrawingEventHandler extends Scrawl$AbstractHandwritingEventListener {

    final ScrawlOnlyUI owner;

    protected ScrawlOnlyUI$DrawingEventHandler(ScrawlOnlyUI ui) {
        owner = ui;
    }

    @Override
    public final int getTouchFlags(MotionEvent event) {
        return owner.beginStroke(event);
    }

    @Override
    public final int getRendererFlags(StrokesRenderer r) {
        return owner.commitStroke(r);
    }
}
