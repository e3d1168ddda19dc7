/*
 * Exposes the integer bounds of one recognized input region as minimum and maximum X and Y.
 */
package com.elnovex.eink.recognizer;

public interface InkRecognizer$InkInputRange {

	public int getMinX();

	public int getMaxX();

	public int getMinY();

	public int getMaxY();
}
