/*
 * Creates background and simple recognizers, index builders and searchers. initialize takes a
 * Context and may throw IOException, release frees the factory, and both recognizer creators may
 * throw RemoteException.
 */
package com.elnovex.recognizer.latest;

import android.content.Context;
import android.os.RemoteException;

import com.elnovex.recognizer.latest.search.IndexBuilder;
import com.elnovex.recognizer.latest.search.Searcher;

import java.io.IOException;

public interface RecognizerFactory {
	
	void release();
	
	BackgroundRecognizer createBackgroundRecognizer() throws RemoteException;
	
	SimpleRecognizer createSimpleRecognizer() throws RemoteException;
	
	IndexBuilder createIndexBuilder();
	
	Searcher createSearcher();

	void initialize(Context context) throws IOException;
}
