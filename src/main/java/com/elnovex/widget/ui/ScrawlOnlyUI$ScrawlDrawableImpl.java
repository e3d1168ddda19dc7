/*
 * Wraps the base drawable's touch, hover and renderer callbacks: the base result comes first, and
 * when it is not 1 the owning UI starts or commits a stroke.
 */
package com.elnovex.widget.ui;

import android.view.MotionEvent;

import com.elnovex.epen.StrokesRenderer;
import com.elnovex.epen.scrawl.ScrawlDrawable;

class ScrawlOnlyUI$ScrawlDrawableImpl extends ScrawlDrawable {

    final ScrawlOnlyUI owner;

    public ScrawlOnlyUI$ScrawlDrawableImpl(ScrawlOnlyUI ui) {
        owner = ui;
        ui.getView().getContext();
    }

    @Override
    protected final int getTouchFlags(MotionEvent event) {
        // Rebinding on every touch picks up a handwriting listener set on the view after setView.
        owner.bindListener(owner.getView());

        int flags = super.getTouchFlags(event);

        if (flags != 1) {
            owner.beginStroke(event);
        }

        return flags;
    }

    @Override
    protected final int getHoverFlags(MotionEvent event) {
        int flags = super.getHoverFlags(event);

        if (flags != 1) {
            ScrawlOnlyUI.defaultResult();
        }

        return flags;
    }

    @Override
    protected final int getRendererFlags(StrokesRenderer renderer) {
        int flags = super.getRendererFlags(renderer);

        if (flags != 1) {
            // Here the owner's result replaces the base flags.
            return owner.commitStroke(renderer);
        }

        return flags;
    }
}
