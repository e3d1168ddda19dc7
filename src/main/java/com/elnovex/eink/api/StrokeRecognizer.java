/*
 * Wraps StrokesRecognizer with final overrides. Strokes from a Strokes object or from a renderer
 * are fed in as single point strokes, and the no-argument recognize returns an int.
 */
package com.elnovex.eink.api;

import com.elnovex.epen.Strokes;
import com.elnovex.epen.StrokesRecognizer;
import com.elnovex.epen.StrokesRenderer;
import com.elnovex.recognizer.latest.EventListener;
import com.elnovex.recognizer.latest.Stroke;
import com.elnovex.recognizer.latest.helper.FloatArrayStroke;

/**
 * Recognizer for handwritten strokes.
 */
public class StrokeRecognizer extends StrokesRecognizer {
    @Override
    public final void recognize(Strokes strokes) {
        // No recognition happens here: all the points of the Strokes go in as one
        // FloatArrayStroke.
        super.addStroke(new FloatArrayStroke(strokes.getPoints()));
    }

    @Override
    public final void recognize(StrokesRenderer renderer) {
        // Same as recognize(Strokes), applied to the renderer's current strokes.
        recognize(renderer.getStrokes());
    }

    @Override
    public final void dispose() {
        super.dispose();
    }

    @Override
    public final void addStroke(Stroke stroke) {
        super.addStroke(stroke);
    }

    @Override
    public final int recognize() {
        return super.recognize();
    }

    protected StrokeRecognizer() {
        super(null);
    }

    @Override
    public final void clear() {
        super.clear();
    }

    public interface OnResultListener extends EventListener {
    }
}
