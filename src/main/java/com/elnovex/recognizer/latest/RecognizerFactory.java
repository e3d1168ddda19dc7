package com.elnovex.recognizer.latest;

import android.content.Context;

import com.elnovex.recognizer.latest.search.IndexBuilder;
import com.elnovex.recognizer.latest.search.Searcher;

public interface RecognizerFactory {
	
	void release();
	
	BackgroundRecognizer createBackgroundRecognizer();
	
	SimpleRecognizer createSimpleRecognizer();
	
	IndexBuilder createIndexBuilder();
	
	Searcher createSearcher();

	/**
	 * Takes the Android Context the factory works with; release ends its use.
	 */
	void initialize(Context context);
}
