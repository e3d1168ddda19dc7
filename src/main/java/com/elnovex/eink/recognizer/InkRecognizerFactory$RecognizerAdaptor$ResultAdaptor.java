/*
 * Wraps a recognizer Result as InkRecognizer$InkResult, passing text and candidates straight
 * through and wrapping input ranges on request.
 */
package com.elnovex.eink.recognizer;

import com.elnovex.recognizer.latest.InputRange;
import com.elnovex.recognizer.latest.Result;

final class InkRecognizerFactory$RecognizerAdaptor$ResultAdaptor
		implements InkRecognizer$InkResult {
	private Result result;

	public InkRecognizerFactory$RecognizerAdaptor$ResultAdaptor(
			Result result) {
		this.result = result;
	}

	@Override
	public InkRecognizer$InkInputRange[] getInputRanges() {
		InputRange[] inputRanges = result.getInputRanges();
		int count = inputRanges.length;
		// A new array of new wrappers is built on every call, so callers never share an array; no
		// input ranges gives an empty array.
		InkRecognizer$InkInputRange[] ranges = new InkRecognizer$InkInputRange[count];
		for (int i = 0; i < count; i++) {
			ranges[i] = new InkRecognizerFactory$RecognizerAdaptor$InputRangeAdaptor(inputRanges[i]);
		}
		return ranges;
	}

	@Override
	public String[] getCandidates(int segmentIndex) {
		// A segmentIndex outside the segments array throws ArrayIndexOutOfBoundsException.
		return result.getSegments()[segmentIndex];
	}

	@Override
	public String getText() {
		return result.getText();
	}
}
