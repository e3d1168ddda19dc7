/*
 * Adapts pen data that PenUtilsOld keeps under a string id to PenPanel, and also serves as a Pen
 * for the current pen. Every call forwards penId, so setPenId has to run first; until then the id
 * is null. getCurrentPen copies the current width and color into two fields that a single inner
 * Pen reads back.
 */
package com.elnovex.penpanel;

import android.content.Context;
import android.content.Intent;

import com.elnovex.util.PenUtilsOld;

public final class PenPanelOld implements PenPanel, PenPanel.Pen {

    public void setPenId(String penId) {
        this.penId = penId;
    }

    /**
     * Key passed to every PenUtilsOld call.
     */
    private String penId;

    public PenPanelOld() {
    }

    @Override
    public int getColor() {
        // Each call queries PenUtilsOld again, so this object reflects the current pen at call
        // time.
        return PenUtilsOld.getCurrentPenColor(penId);
    }

    @Override
    public float getPenWidth() {
        return PenUtilsOld.getCurrentPenWidth(penId);
    }

    @Override
    public int getPenCount() {
        return PenUtilsOld.getPenCount(penId);
    }

    @Override
    public Pen getPen(int index) {
        return null;
    }

    /**
     * Written only by getCurrentPen and read by snapshotPen.
     */
    float penWidth;
    int penColor;

    /**
     * Every getCurrentPen call returns this same instance, so after a second call any reference
     * kept from the first shows the new values.
     */
    private final Pen snapshotPen = new Pen() {

        @Override
        public int getColor() {
            return penColor;
        }

        @Override
        public float getPenWidth() {
            return penWidth;
        }
    };

    @Override
    public Pen getCurrentPen() {
        // Refreshes the snapshot fields before handing out the shared pen.
        penWidth = PenUtilsOld.getCurrentPenWidth(penId);
        penColor = PenUtilsOld.getCurrentPenColor(penId);
        return snapshotPen;
    }

    @Override
    public int getCurrentPenIndex() {
        return PenUtilsOld.getCurrentPen(penId);
    }

    @Override
    public Pen[] getPens() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean attach(PenManager penManager, Callback callback) {
        return false;
    }

    @Override
    public void setCurrentPen(int index) {
        // Reads the current pen's color and width and passes them along with the new index.
        int penColor = PenUtilsOld.getCurrentPenColor(penId);
        float penWidth = PenUtilsOld.getCurrentPenWidth(penId);
        PenUtilsOld.setCurrentPen(penId, index, penColor, penWidth);
    }

    @Override
    public void setPen(int index, Pen pen) {
        // Copies color and width out of the given pen, so pen must be non-null.
        PenUtilsOld.setSinglePen(penId, index, pen.getColor(), pen.getPenWidth());
    }

    @Override
    public void updatePen(int index, Pen newPen) {
        // Same call as setPen: the given pen's color and width are stored at index.
        PenUtilsOld.setSinglePen(penId, index, newPen.getColor(), newPen.getPenWidth());
    }

    @Override
    public void handleIntent(Context context, Intent intent) {

    }

    @Override
    public void onAttach(Context context) {

    }
}
