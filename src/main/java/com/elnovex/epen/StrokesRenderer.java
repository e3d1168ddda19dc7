/*
 * Contract for a parcelable object that draws one set of Strokes with its outline, width, color
 * and pentip, and reports its dirty rectangle.
 */
package com.elnovex.epen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcelable;

public interface StrokesRenderer extends Parcelable {

    float getWidth();

    void setWidth(float width);

    int getColor();

    void setColor(int color);

    void setPentip(int pentip);

    void draw(Canvas canvas, Paint paint);

    Path getOutline();

    RectF getDirtyRect(RectF bounds);

    Strokes getStrokes();
}
