/*
 * recognize returns -1 without calling the subclass when no strokes exist; otherwise it passes
 * recognizeStrokes a fresh array of the stored stroke arrays.
 */
package com.elnovex.recognizer.latest.impl;

import com.elnovex.recognizer.latest.Recognizer;

public abstract class FloatArrayRecognizerImpl extends FloatArrayHandwritingContext implements Recognizer {
	
	@Override
    public int recognize() {
    	return strokes.isEmpty() ? -1 : recognizeStrokes(toFloatArrays(strokes));
    }
    
    protected abstract int recognizeStrokes(float[][] strokes);
}
