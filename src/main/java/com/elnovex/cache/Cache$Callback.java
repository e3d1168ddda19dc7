/*
 * Lets a cache report dirty bounds and ask for content drawing.
 */
package com.elnovex.cache;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface Cache$Callback {
    public void onRegionInvalidated(RectF rectF);

    public void draw(Canvas canvas);
}
