/*
 * Picks the first recognition candidate that the given paint measures as wider than zero, or null
 * if none does.
 */
package com.elnovex.util;

import android.graphics.Paint;

import com.elnovex.recognizer.latest.Result;

public final class RecognizerUtils {
	public static String getBestCandidate(Result result, Paint paint) {
		for (String candidate : result.getCandidates()) {
			if (paint.measureText(candidate) > 0) {
				return candidate;
			}
		}
		return null;
	}

	private RecognizerUtils() {
	}
}
