/*
 * Recognizer front end that moves recognition onto a dedicated handler thread. Stroke batches
 * reach recognizeStrokes, which appends them to the current Session. That session's queued message
 * makes the handler thread feed them to a SimpleRecognizerImpl and report the result to the
 * listener under the returned id. The session field is shared with the handler thread and guarded
 * by this object's lock. Setters flush and clear pending strokes before queuing their change, so a
 * setting takes effect between recognition passes.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.elnovex.recognizer.latest.BackgroundRecognizer;
import com.elnovex.recognizer.latest.EventListener;
import com.elnovex.recognizer.latest.helper.EmptyObject;
import com.elnovex.recognizer.latest.impl.FloatArrayRecognizerImpl;

public class BackgroundRecognizerImpl extends FloatArrayRecognizerImpl
        implements BackgroundRecognizer {

    final BackgroundRecognizerImpl$IdGenerator idGenerator = new BackgroundRecognizerImpl$IdGenerator(this);
    
    SimpleRecognizerImpl recognizer;
    BackgroundRecognizerImpl$Session session;
    /**
     * setEventListener replaces null with the empty listener, so the handler can call this without
     * a null check.
     */
    EventListener listener = EmptyObject.nullEventListener;
    BackgroundRecognizerImpl$ServiceHandler handler;

    /*
     * Functions of BackgroundRecognizerImpl *
     */

    public BackgroundRecognizerImpl(RecognizerFactoryImpl$FutureRecognizer recognizer) {
        this.recognizer = new SimpleRecognizerImpl(recognizer);

        HandlerThread handlerThread = new HandlerThread("BackgroundRecognizer");
        handlerThread.start();

        Looper looper = handlerThread.getLooper();
        handler = new BackgroundRecognizerImpl$ServiceHandler(this, looper);
    }

    @Override
	protected void finalize() throws Throwable {
        dispose();
        super.finalize();
    }

    @Override
    public final void setEventListener(EventListener listener) {
        if (listener == null) {
            this.listener = EmptyObject.nullEventListener;
        } else {
            this.listener = listener;
        }
    }

    @Override
    public final int recognize() {
        int id = super.recognize();
        clearStrokes();
        return id;
    }

    @Override
    protected final int recognizeStrokes(float[][] points) {
        synchronized (this) {
            // Batches that arrive before the handler thread picks up the current session join it;
            // once the handler detaches it, the next batch starts a new session.
            if (session == null) {
                session = new BackgroundRecognizerImpl$Session(this);
            }
            return session.append(points);
        }
    }

    @Override
    public final void clear() {
        synchronized (this) {
            // Dropping the session under the lock makes later strokes start a new session; a
            // session message already queued is still processed.
            session = null;
        }

        super.clear();

        Message msg = handler.obtainMessage(BackgroundRecognizerImpl$ServiceHandler.MSG_CLEAR);
        handler.sendMessage(msg);
    }

    @Override
    public final void setInputType(int inputType) {
        postCommand(new BackgroundRecognizerImpl$1(this, inputType));
    }

    @Override
    public final void setLanguage(int language) {
        postCommand(new BackgroundRecognizerImpl$2(this, language));
    }

    @Override
    public final void setMaxStrokes(int maxStrokes) {
        postCommand(new BackgroundRecognizerImpl$3(this, maxStrokes));
    }

    @Override
    public final void setCandidateCount(int candidateCount) {
        postCommand(new BackgroundRecognizerImpl$5(this, candidateCount));
    }

    @Override
    public final void setRecognitionMode(int recognitionMode) {
        postCommand(new BackgroundRecognizerImpl$4(this, recognitionMode));
    }

    @Override
    public final void dispose() {
        if (handler != null) {
            Message msg = handler.obtainMessage(BackgroundRecognizerImpl$ServiceHandler.MSG_DISPOSE);
            // Sending to the front of the queue shuts the recognizer down ahead of pending work;
            // nulling the handler makes repeat calls, such as the one from finalize, do nothing.
            handler.sendMessageAtFrontOfQueue(msg);
            handler = null;
        }
    }

    private void postCommand(Runnable r) {
        // Strokes gathered under the old setting are recognized and cleared first, so the queued
        // change applies only to later strokes.
        recognize();
        clear();
        handler.post(r);
    }
}
