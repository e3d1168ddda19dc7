/*
 * Recognition output: the text, candidate strings, per-segment strings and input ranges.
 */
package com.elnovex.recognizer.latest;

public interface Result {

	String getText();

	String[] getCandidates();

	String[][] getSegments();

	InputRange[] getInputRanges();
}
