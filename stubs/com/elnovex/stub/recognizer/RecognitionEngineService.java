/* Stand-in for the handwriting recognition engine app behind elnovex.intent.action.GET_RECOGNIZER. */
package com.elnovex.stub.recognizer;

import com.elnovex.recognizer.latest.RecognizerFactory;
import com.elnovex.recognizer.latest.impl.remote.RecognitionService;

/**
 * The recognition service of the stand-in engine: it serves recognizers that name each stroke by
 * its shape.
 */
public class RecognitionEngineService extends RecognitionService {
    @Override
    protected RecognizerFactory createFactory() {
        return new ShapeRecognizerFactory();
    }
}
