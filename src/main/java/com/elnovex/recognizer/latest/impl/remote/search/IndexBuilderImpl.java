package com.elnovex.recognizer.latest.impl.remote.search;

import com.elnovex.recognizer.latest.impl.remote.RecognizerFactoryImpl$FutureIndexBuilder;
import com.elnovex.recognizer.latest.search.IndexBuilder;

/**
 * Client side of an index builder in the recognition service.
 */
public class IndexBuilderImpl implements IndexBuilder {
    private final RecognizerFactoryImpl$FutureIndexBuilder remote;

    public IndexBuilderImpl(RecognizerFactoryImpl$FutureIndexBuilder remote) {
        this.remote = remote;
    }
}
