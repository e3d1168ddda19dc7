/*
 * Service-side ISearcher that creates one searcher from the given factory when constructed and
 * drops its reference to it on release.
 */
package com.elnovex.recognizer.latest.impl.remote.search;

import com.elnovex.recognizer.latest.RecognizerFactory;
import com.elnovex.recognizer.latest.search.Searcher;

/**
 * The recognition service's binder for one client's searcher.
 */
public class ISearcherStub extends ISearcher$Stub {
    private Searcher searcher;

    public ISearcherStub(RecognizerFactory factory) {
        searcher = factory.createSearcher();
    }

    @Override
    public void release() {
        searcher = null;
    }
}
