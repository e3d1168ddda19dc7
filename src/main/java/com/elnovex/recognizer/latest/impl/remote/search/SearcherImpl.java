package com.elnovex.recognizer.latest.impl.remote.search;

import com.elnovex.recognizer.latest.impl.remote.RecognizerFactoryImpl$FutureSearcher;
import com.elnovex.recognizer.latest.search.Searcher;

/**
 * Client side of a searcher in the recognition service.
 */
public class SearcherImpl implements Searcher {
    private final RecognizerFactoryImpl$FutureSearcher remote;

    public SearcherImpl(RecognizerFactoryImpl$FutureSearcher remote) {
        this.remote = remote;
    }
}
