package com.elnovex.eink.renderer;

import android.graphics.RectF;

public interface OnInvalidateListener {
    /**
     * @return true when the area was handled.
     */
    boolean onInvalidate(RectF rect);
}
