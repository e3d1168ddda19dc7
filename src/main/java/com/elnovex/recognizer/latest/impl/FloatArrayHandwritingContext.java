/*
 * Base context that stores each added stroke as its own interleaved float array in a raw list.
 * Subclasses read the list through toFloatArrays. clear delegates to the final clearStrokes, so a
 * subclass that overrides clear can still empty the list.
 */
package com.elnovex.recognizer.latest.impl;

import com.elnovex.recognizer.latest.HandwritingContext;
import com.elnovex.recognizer.latest.Stroke;

import java.util.ArrayList;
import java.util.List;

public abstract class FloatArrayHandwritingContext implements HandwritingContext {

    protected List strokes = new ArrayList();

    private static final float[][] EMPTY_ARRAY = new float[0][0];

    protected static float[][] toFloatArrays(List strokes) {
        // Passing a zero-length array makes toArray allocate a new array of the list's size; the
        // cast holds only while the list contains float arrays.
        return (float[][])strokes.toArray(EMPTY_ARRAY);
    }

    public final void addStroke(Stroke stroke) {
        int pointCount = stroke.getPointCount();
        // Copying means later changes to the source Stroke do not alter stored data; a stroke with
        // no points is stored as an empty array.
        float[] newStroke = new float[pointCount * 2];

        for (int j = 0; j < pointCount; j += 1) {
            newStroke[j * 2] = stroke.getX(j);
            newStroke[j * 2 + 1] = stroke.getY(j);
        }

        strokes.add(newStroke);
    }

    @Override
    public void clear() {
        clearStrokes();
    }
    
    protected final void clearStrokes() {
    	strokes.clear();
    }
}
