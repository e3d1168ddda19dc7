/*
 * Keeps overlay drawables in a map from layer number to list. InkView draws them after its ink by
 * calling draw, and its verifyDrawable uses contains to test membership. Adding a drawable sets
 * the view as its callback, and each change asks the view to redraw.
 */
package com.elnovex.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Drawables drawn over the ink of an InkView in view coordinates, layer by layer, lower layer
 * numbers first. drawMatrix maps document to view coordinates and inverseMatrix back.
 */
public class InkCanvas {
    public final Matrix drawMatrix = new Matrix();

    public final Matrix inverseMatrix = new Matrix();

    private final InkView view;

    /**
     * TreeMap iterates keys in ascending order, which gives the lower-layers-first drawing order;
     * lists that become empty stay in the map.
     */
    private final TreeMap<Integer, ArrayList<Drawable>> layers = new TreeMap<Integer, ArrayList<Drawable>>();

    InkCanvas(InkView view) {
        this.view = view;
    }

    public final InkView getView() {
        return view;
    }

    public final void addDrawable(int layer, Drawable drawable) {
        ArrayList<Drawable> drawables = layers.get(layer);
        if (drawables == null) {
            drawables = new ArrayList<Drawable>();
            layers.put(layer, drawables);
        }
        // A drawable already in this layer is not added twice, but other layers are not checked,
        // so one drawable can sit in several layers.
        if (!drawables.contains(drawable)) {
            drawables.add(drawable);
            drawable.setCallback(view);
        }
        view.invalidate();
    }

    public final void removeDrawableFromLayer(int layer, Drawable drawable) {
        ArrayList<Drawable> drawables = layers.get(layer);
        if (drawables != null && drawables.remove(drawable)) {
            view.invalidate();
        }
    }

    /**
     * Removes the drawable from whichever layer holds it.
     */
    public final void removeDrawable(Drawable drawable) {
        for (ArrayList<Drawable> drawables : layers.values()) {
            // The loop keeps going after a hit, so the drawable leaves every layer that held it.
            if (drawables.remove(drawable)) {
                view.invalidate();
            }
        }
    }

    final boolean contains(Drawable drawable) {
        for (ArrayList<Drawable> drawables : layers.values()) {
            if (drawables.contains(drawable)) {
                return true;
            }
        }
        return false;
    }

    public final void invalidate(RectF rect) {
        Rect dirty = new Rect();
        // roundOut widens to whole pixels: (1.2, 3.7, 5.1, 6.0) becomes (1, 3, 6, 6).
        rect.roundOut(dirty);
        view.invalidate(dirty);
    }

    public final void invalidate() {
        view.invalidate();
    }

    final void draw(Canvas canvas) {
        for (ArrayList<Drawable> drawables : layers.values()) {
            // Iterates over a copy, so a drawable that adds or removes drawables while drawing
            // does not break the loop.
            for (Drawable drawable : new ArrayList<Drawable>(drawables)) {
                drawable.draw(canvas);
            }
        }
    }
}
