package com.elnovex.widget;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.elnovex.eink.util.undoredo.UndoRedo;

/**
 * Base of the UIs: keeps the view it is set on and handles no event.
 */
public abstract class UI$AbstractUI implements UI {
    private InkView view;

    public final InkView getView() {
        return view;
    }

    @Override
    public void setView(InkView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onHover(View view, MotionEvent event) {
        return false;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }

    @Override
    public void onLayoutChanged(Rect oldLayout, Rect newLayout) {
    }

    /**
     * Frees what the UI holds, through destroy.
     */
    @Override
    public void release() {
        destroy();
    }

    protected void destroy() {
    }

    /**
     * Runs the action on the view's document so that it can be undone.
     */
    protected final void performAction(UndoRedo.Action action) {
        view.applyAction(action);
    }

    /**
     * Records an edit already made on the document so that it can be undone.
     */
    protected final void addAction(UndoRedo.Action action) {
        view.addAction(action);
    }
}
