/*
 * Service-side IIndexBuilder: each instance creates its own index builder from the given factory,
 * and release drops its reference to it.
 */
package com.elnovex.recognizer.latest.impl.remote.search;

import com.elnovex.recognizer.latest.RecognizerFactory;
import com.elnovex.recognizer.latest.search.IndexBuilder;

/**
 * The recognition service's binder for one client's index builder.
 */
public class IIndexBuilderStub extends IIndexBuilder$Stub {
    private IndexBuilder indexBuilder;

    public IIndexBuilderStub(RecognizerFactory factory) {
        indexBuilder = factory.createIndexBuilder();
    }

    @Override
    public void release() {
        indexBuilder = null;
    }
}
