/*
 * Front end for drawing one stroke: input samples go through moveTo and lineTo into a
 * StrokesGenerator, whose outline Path is drawn with the factory's anti-aliased Paint, black by
 * default. Width and pentip are kept both in the generator and here, and createRenderer copies
 * them, the color and a copy of the outline into a new StrokesRendererImpl. getInstance caches one
 * factory per thread for the three most recently seen threads.
 */
package com.elnovex.epen;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Parcel;

public class StrokesFactory {

    private final StrokesGenerator generator = new StrokesGenerator();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int pentip = 0;

    private float width = 1.0f;

    private float defaultPressure = 0.25f;

    public StrokesFactory() {
        setColor(Color.BLACK);
    }

    /**
     * clear rewinds the generator, keeping the outline Path's storage for reuse, while reset
     * clears it fully.
     */
    public final void clear() {
        this.generator.rewind();
    }

    public final void reset() {
        this.generator.reset();
    }

    public final boolean isEmpty2() {
        return this.generator.isEmpty();
    }

    public final void setWidth(float width) {
        this.generator.setWidth(width);
        this.width = width;
    }

    public final int getColor() {
        return this.paint.getColor();
    }

    public final void setColor(int color) {
        this.paint.setColor(color);
    }

    public final int getPentip() {
        return this.pentip;
    }

    public final void setPentip(int pentip) {
        this.generator.setPentip(pentip);
        // The raw value is stored here and handed to renderers, while the generator keeps only 0
        // or 1.
        this.pentip = pentip;
    }

    public final void setPentipDefault() {
        // 2 reaches the generator as 1, but getPentip then returns 2.
        setPentip(2);
    }

    public final Paint getPaint() {
        return paint;
    }

    public final void moveTo(final float pos_x, final float pos_y, final float pressure, final long eventTime) {
        this.generator.moveTo(pos_x, pos_y, pressure, eventTime);
    }

    public final void lineTo(final float pos_x, final float pos_y, final float pressure, final long eventTime) {
        this.generator.lineTo(pos_x, pos_y, pressure, eventTime);
    }

    public final StrokesRenderer createRenderer() {
        return createRenderer(this.generator.getStrokes(new Strokes()),
                new Path(this.generator.getOutline()));
    }

    public final StrokesRenderer createRenderer(final Strokes strokes) {
        if (strokes == null) {
            throw new IllegalArgumentException();
        }
        // generateOutline rewinds the generator first, so the outline of a stroke in progress is
        // replaced by that of strokes.
        return createRenderer(strokes, new Path(this.generator.generateOutline(strokes)));
    }

    private StrokesRenderer createRenderer(final Strokes strokes, final Path outline) {
        StrokesRenderer sr = new StrokesRendererImpl(strokes, outline);
        sr.setColor(this.paint.getColor());
        sr.setWidth(this.width);
        sr.setPentip(this.pentip);
        return sr;
    }

    public final Path getOutline() {
        return this.generator.getOutline();
    }

    public final Path generateOutline(final Strokes strokes) {
        return new Path(this.generator.generateOutline(strokes));
    }

    public final Path generatePath(final float[] pts, final float[] times) {
        return new Path(this.generator.generate(pts, times));
    }

    public static StrokesRenderer createFromParcel(final Parcel source) {
        return (StrokesRenderer) StrokesRendererImpl.CREATOR.createFromParcel(source);
    }

    public final RectF getDirtyRect(final RectF bounds) {
        return this.generator.getDirtyRect(bounds);
    }

    public final void draw(final Canvas canvas) {
        if (!this.generator.getOutline().isEmpty()) {
            canvas.drawPath(this.generator.getOutline(), this.paint);
        }
    }

    private static long latestThreadId = -1;

    private static long previousThreadId = -1;

    private static long oldestThreadId = -1;

    private static StrokesFactory latestInstance;

    private static StrokesFactory previousInstance;

    private static StrokesFactory oldestInstance;

    // Keeps one instance for each of the three most recently seen threads.
    public synchronized static StrokesFactory getInstance() {
        final long threadId = Thread.currentThread().getId();
        // A thread seen before gets its factory back rewound, so leftover outline from its last
        // use is gone.
        if (threadId == latestThreadId) {
            latestInstance.generator.rewind();
            return latestInstance;
        } else if (threadId == previousThreadId) {
            previousInstance.generator.rewind();
            return previousInstance;
        } else if (threadId == oldestThreadId) {
            oldestInstance.generator.rewind();
            return oldestInstance;
        } else {
            // A new thread shifts the three slots down and takes the newest; after threads A, B,
            // C, a call from D drops A's factory, and A gets a fresh one if it calls again.
            oldestThreadId = previousThreadId;
            previousThreadId = latestThreadId;
            latestThreadId = threadId;
            oldestInstance = previousInstance;
            previousInstance = latestInstance;
            latestInstance = new StrokesFactory();
            return latestInstance;
        }
    }
}
