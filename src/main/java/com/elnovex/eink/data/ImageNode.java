/*
 * Node contract for a picture held as an Android Bitmap.
 */
package com.elnovex.eink.data;

import android.graphics.Bitmap;

public interface ImageNode extends GraphicsNode {
    Bitmap getBitmap();

    void setBitmap(Bitmap bitmap);
}
