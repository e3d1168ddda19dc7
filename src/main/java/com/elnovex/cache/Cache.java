/*
 * Bitmap cache of rendered content: callers size it, mark areas dirty and draw through it, while
 * the callback paints content and the transform maps coordinates.
 */
package com.elnovex.cache;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elnovex.util.Disposable;

public interface Cache extends Disposable {
    public void setCacheSize(int size);

    public void refresh();

    public void resize(int width, int height);

    public void draw(Canvas canvas);

    public void invalidate(RectF rectF);

    public void setValidRect(Rect rect);

    public void setCallback(Cache$Callback callback);

    public void setTransform(Transform transform);
}
