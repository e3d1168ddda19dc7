/*
 * Result with empty text and zero-length candidate, range and segment arrays, all taken from
 * EmptyObject; its methods are final, so subclasses cannot change them.
 */
package com.elnovex.recognizer.latest.helper;

import com.elnovex.recognizer.latest.InputRange;
import com.elnovex.recognizer.latest.Result;

public class EmptyResult implements Result {

	public final String getText() {
		return EmptyObject.emptyString;
	}

	public final String[] getCandidates() {
		return EmptyObject.emptyStrings;
	}

	public final InputRange[] getInputRanges() {
		return EmptyObject.emptyRanges;
	}

	public final String[][] getSegments() {
		return EmptyObject.emptyStringArrays;
	}
}
