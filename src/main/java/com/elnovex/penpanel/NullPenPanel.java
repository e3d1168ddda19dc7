/*
 * Implements PenPanel with one fixed pen, opaque black of width 1, and ignores every change. Each
 * pen getter returns that same instance, pen setters do nothing, and attach reports false without
 * touching its arguments.
 */
package com.elnovex.penpanel;

import android.content.Context;
import android.content.Intent;

final class NullPenPanel implements PenPanel {
    private final PenPanel.Pen defaultPen = new PenPanel.Pen() {

        @Override
        public int getColor() {
            // As an Android ARGB color int, this is fully opaque black.
            return 0XFF000000;
        }

        @Override
        public float getPenWidth() {
            return 1;
        }
    };
    /**
     * getPens returns this array itself, so a caller writing into it changes what later getPens
     * calls see.
     */
    private final PenPanel.Pen[] pens = new PenPanel.Pen[] { defaultPen };

    public NullPenPanel() {
    }

    @Override
    public int getPenCount() {
        // Always one pen, matching the single-element pens array.
        return 1;
    }

    @Override
    public Pen getPen(int index) {
        // The index is ignored, so any value, even out of range, yields the default pen.
        return defaultPen;
    }

    @Override
    public String getName() {
        return NullPenPanel.class.getSimpleName();
    }

    @Override
    public Pen[] getPens() {
        return pens;
    }

    @Override
    public boolean attach(PenManager penManager, PenPanel.Callback callback) {
        // The callback is never invoked.
        return false;
    }

    @Override
    public void setPen(int index, Pen pen) {
    }

    @Override
    public Pen getCurrentPen() {
        return defaultPen;
    }

    @Override
    public void setCurrentPen(int index) {
    }

    @Override
    public int getCurrentPenIndex() {
        // Index 0 is the only slot, in line with getPenCount returning 1.
        return 0;
    }

    @Override
    public void updatePen(int index, Pen newPen) {
    }

    @Override
    public void handleIntent(Context context, Intent intent) {
    }

    @Override
    public void onAttach(Context context) {
    }
}
