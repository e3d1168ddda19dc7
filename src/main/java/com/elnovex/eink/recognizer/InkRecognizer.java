/*
 * Recognizes ink strokes given as float arrays, either one stroke at a time with callbacks or as a
 * whole list in one call.
 */
package com.elnovex.eink.recognizer;

import java.util.List;

public interface InkRecognizer {

	public void setEventListener(InkRecognizer$InkEventListener listener);

	public int addStroke(float[] stroke);

	public InkRecognizer$InkResult recognize(List strokes);

	public void reset();

	public void release();
}
