/*
 * Base for Cache implementations: it stores the size limit, callback and transform for subclasses
 * and makes resize, draw, invalidate and setValidRect no-ops, leaving refresh and dispose for
 * subclasses to provide.
 */
package com.elnovex.cache.impl;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elnovex.cache.Cache;
import com.elnovex.cache.Cache$Callback;
import com.elnovex.cache.Transform;

public abstract class AbstractCache implements Cache {
    protected Transform transform;

    protected Cache$Callback callback;

    protected int cacheSize;

    @Override
    public final void setCacheSize(int size) {
        cacheSize = size;
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void invalidate(RectF rectF) {
    }

    @Override
    public void setValidRect(Rect rect) {
    }

    @Override
    public final void setCallback(Cache$Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void setTransform(Transform transform) {
        // A null transform is ignored, so the previous one stays in place.
        if (transform != null) {
            this.transform = transform;
        }
    }
}
