/*
 * Recognized text together with its input regions and the candidate strings for each segment.
 */
package com.elnovex.eink.recognizer;

public interface InkRecognizer$InkResult {

	public InkRecognizer$InkInputRange[] getInputRanges();

	public String getText();

	public String[] getCandidates(int segmentIndex);
}
