/*
 * Wraps a float array of interleaved x, y values as a Stroke, with no copy, so later changes to
 * the array show through. addStrokesTo wraps each array and adds it to a HandwritingContext in
 * order.
 */
package com.elnovex.recognizer.latest.helper;

import com.elnovex.recognizer.latest.HandwritingContext;
import com.elnovex.recognizer.latest.Stroke;

public final class FloatArrayStroke implements Stroke {

    // interleaved x, y coordinates
    private final float[] points;

	public FloatArrayStroke(float[] points) {
		this.points = points;

		// A length of 6 gives 3 points; a length of 5 throws RuntimeException.
		if (0 != points.length % 2) {
			throw new RuntimeException();
		}
	}

	public final int getPointCount() {
		return this.points.length / 2;
	}

	public final float getX(int index) {
		// Point i sits at 2i and 2i+1; an index at or past getPointCount throws
		// ArrayIndexOutOfBoundsException.
		return this.points[index * 2];
	}

	public final float getY(int index) {
		return this.points[index * 2 + 1];
	}

	public static void addStrokesTo(HandwritingContext context, float[][] strokes) {
	    for (int i = 0; i < strokes.length; i += 1) {
            context.addStroke(new FloatArrayStroke(strokes[i]));
        }
    }
}
