/*
 * SearchResult with a score of 0.0 and no input ranges, returning the shared empty array from
 * EmptyObject.
 */
package com.elnovex.recognizer.latest.helper;

import com.elnovex.recognizer.latest.InputRange;
import com.elnovex.recognizer.latest.search.SearchResult;

public class EmptySearchResult implements SearchResult {

	public final float getScore() {
		return 0.0f;
	}

	public final InputRange[] getInputRanges() {
		return EmptyObject.emptyRanges;
	}
}
