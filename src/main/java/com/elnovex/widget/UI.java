package com.elnovex.widget;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * An interaction mode of an InkView: it receives the view's input events while it is set on the
 * view.
 */
public interface UI {
    boolean onTouch(View view, MotionEvent event);

    boolean onHover(View view, MotionEvent event);

    boolean onKey(View view, int keyCode, KeyEvent event);

    void reset();

    void setView(InkView view);

    void detach();

    void onSizeChanged(int width, int height);

    void onLayoutChanged(Rect oldLayout, Rect newLayout);

    void release();
}
