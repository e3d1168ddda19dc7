/*
 * Binder-side recognizer serving one client. It creates a SimpleRecognizer from the factory, adds
 * each batch of strokes to it and runs recognition immediately, then returns results wrapped in
 * ResultImpl. Settings arrive as a Bundle and are applied through the traversal callback. release
 * disposes the recognizer, and finalization also calls it.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.elnovex.recognizer.latest.RecognizerFactory;
import com.elnovex.recognizer.latest.SimpleRecognizer;
import com.elnovex.recognizer.latest.helper.FloatArrayStroke;

public class RecognitionService$IRecognizerStub extends IRecognizer$Stub {
    SimpleRecognizer recognizer;
    
    private final Properties properties;
    private final Properties$TraverseCallback callback;

    public RecognitionService$IRecognizerStub(RecognizerFactory factory) throws RemoteException {
        properties = new Properties();
        callback = new RecognitionService$IRecognizerStub$1(this);
        try {
            recognizer = factory.createSimpleRecognizer();
        } catch (RuntimeException e) {
            // Logs the failure and rethrows it, so the error still reaches the binder call that
            // built this stub.
            e.printStackTrace();
            throw e;
        }
    }

    @Override
	public final void addStrokes(Strokes strokes) {
        float[][] points = strokes.getPoints();
        FloatArrayStroke.addStrokesTo(recognizer, points);
        recognizer.recognize();
    }

    @Override
	public final void clear() {
        recognizer.clear();
    }

    @Override
	public final ResultImpl getResult() {
        try {
            return new ResultImpl(recognizer.getResult());
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
	public final void release() {
        // The null check makes release idempotent, so an explicit release followed by finalization
        // disposes the recognizer only once.
        if (recognizer != null) {
            recognizer.dispose();
            recognizer = null;
            Log.d("RecognitionService", "dispose recognizer");
        }
    }

    @Override
	public final void setParameters(Bundle bundle) {
        properties.setBundle(bundle);
        properties.traverse(callback);
    }

    @Override
	protected void finalize() throws Throwable {
        Log.d("RecognitionService", "recyle recognizer stub");
        release();
        super.finalize();
    }
}
