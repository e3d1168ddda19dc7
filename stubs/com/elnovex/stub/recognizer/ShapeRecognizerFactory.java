/* Stand-in for the handwriting recognition engine app: the engine's recognizer factory. */
package com.elnovex.stub.recognizer;

import android.content.Context;

import com.elnovex.recognizer.latest.BackgroundRecognizer;
import com.elnovex.recognizer.latest.RecognizerFactory;
import com.elnovex.recognizer.latest.SimpleRecognizer;
import com.elnovex.recognizer.latest.search.IndexBuilder;
import com.elnovex.recognizer.latest.search.Searcher;

/**
 * Makes the recognizers the recognition service hands to its clients (simple recognizers); the
 * stand-in has no search index.
 */
public class ShapeRecognizerFactory implements RecognizerFactory {
    @Override
    public void initialize(Context context) {
    }

    @Override
    public void release() {
    }

    @Override
    public SimpleRecognizer createSimpleRecognizer() {
        return new ShapeRecognizer();
    }

    @Override
    public BackgroundRecognizer createBackgroundRecognizer() {
        throw new UnsupportedOperationException("the engine serves simple recognizers");
    }

    @Override
    public IndexBuilder createIndexBuilder() {
        throw new UnsupportedOperationException("no search index in the stand-in engine");
    }

    @Override
    public Searcher createSearcher() {
        throw new UnsupportedOperationException("no search index in the stand-in engine");
    }
}
