/*
 * Presents a recognizer InputRange as InkRecognizer$InkInputRange. Each getter reads one accessor
 * of the wrapped range at index 0, and nothing is cached, so every call goes back to the range.
 */
package com.elnovex.eink.recognizer;

import com.elnovex.recognizer.latest.InputRange;

/**
 *  Adapt between com.elnovex.recognizer.latest.InputRange and com.elnovex.eink.recognizer.InkRecognizer$InkInputRange.
 */
final class InkRecognizerFactory$RecognizerAdaptor$InputRangeAdaptor
		implements InkRecognizer$InkInputRange {
	private InputRange range;

	public InkRecognizerFactory$RecognizerAdaptor$InputRangeAdaptor(
			InputRange range) {
		this.range = range;
	}

	@Override
	public int getMinX() {
		return range.getStart(0);
	}

	@Override
	public int getMaxX() {
		return range.getLeft(0);
	}

	@Override
	public int getMinY() {
		return range.getEnd(0);
	}

	@Override
	public int getMaxY() {
		return range.getTop(0);
	}
}
