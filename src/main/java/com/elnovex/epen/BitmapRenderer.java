/*
 * Holds the state of a point-based renderer: bounds, a clip rectangle, a Paint, an enabled flag,
 * eight reusable Point holders and three stroke-width settings.
 */
package com.elnovex.epen;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapRenderer {
    
    
    /**
     * One input sample: position, pressure and event time, all zero until set.
     */
    public static final class Point {
        public float posX = 0f;
        public float posY = 0f;
        public float pressure = 0f;
        public long eventTime = 0;
    }
    
    private final RectF bounds = new RectF();

    private final Rect clipRect = new Rect();

    private final Paint paint = new Paint();

    private boolean enabled = true;
    
    private final Point startPoint = new Point();

    private final Point endPoint = new Point();

    private final Point prevPoint = new Point();

    private final Point nextPoint = new Point();

    private final Point controlPoint1 = new Point();

    private final Point controlPoint2 = new Point();

    private final Point tempPoint1 = new Point();

    private final Point tempPoint2 = new Point();

    private float initialWidth = 70f;

    private float minWidth = 20f;

    private float maxWidth = 45f;
    
    int count = 0;



}
