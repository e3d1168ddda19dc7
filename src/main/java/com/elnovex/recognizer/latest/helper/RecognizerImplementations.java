package com.elnovex.recognizer.latest.helper;

import com.elnovex.recognizer.latest.RecognizerFactory;
import com.elnovex.recognizer.latest.impl.remote.RecognizerFactoryImpl;

public final class RecognizerImplementations {
    private RecognizerImplementations() {
    }

    /**
     * The factory whose recognizers run in the engine app's recognition service.
     */
    public static RecognizerFactory getRemoteImplementation() {
        return RecognizerFactoryImpl.getInstance();
    }
}
