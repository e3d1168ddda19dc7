/*
 * Holds shared empty values: zero-length arrays and Result, SearchResult and EventListener
 * instances whose methods return empties or do nothing. A zero-length array has no elements to
 * change, so one instance can be handed to every caller in place of allocating a new one.
 */
package com.elnovex.recognizer.latest.helper;

import com.elnovex.recognizer.latest.EventListener;
import com.elnovex.recognizer.latest.InputRange;
import com.elnovex.recognizer.latest.Result;
import com.elnovex.recognizer.latest.search.SearchResult;

public class EmptyObject {

	public static final byte[] emptyBytes = new byte[0];
	public static final float[][] emptyFloatArrays = new float[0][];
	public static final String emptyString = new String();
	public static final String[] emptyStrings = new String[0];
	public static final String[][] emptyStringArrays = new String[0][];
	public static final InputRange[] emptyRanges = new InputRange[0];
	/**
	 * EmptyResult reads the fields above only when its methods run, so their order of
	 * initialization here does not affect it.
	 */
	public static final Result emptyResult = new EmptyResult();
	public static final SearchResult emptySearchResult = new EmptySearchResult();
	public static final EventListener nullEventListener = new NullEventListener();
}
