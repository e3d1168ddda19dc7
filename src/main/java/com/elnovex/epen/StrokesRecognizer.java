/*
 * Adapts a remote recognizer for use with Strokes. The constructor initializes the remote factory
 * and creates the background recognizer delegate; every call is forwarded to that delegate and
 * becomes a no-op once it is null, whether creation failed or close ran. Listener callbacks are
 * re-posted through a Handler on the main looper, so listeners run on the main thread.
 */
package com.elnovex.epen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.elnovex.recognizer.latest.BackgroundRecognizer;
import com.elnovex.recognizer.latest.EventListener;
import com.elnovex.recognizer.latest.RecognizerFactory;
import com.elnovex.recognizer.latest.Result;
import com.elnovex.recognizer.latest.helper.FloatArrayStroke;
import com.elnovex.recognizer.latest.helper.RecognizerImplementations;

import java.io.IOException;

public class StrokesRecognizer implements BackgroundRecognizer {

    private BackgroundRecognizer delegate;

    private RecognizerFactory factory = RecognizerImplementations.getRemoteImplementation();

    private Handler handler;

    private Context context;

    public StrokesRecognizer(Context context) {
        // An IOException from initialize is only logged; context then stays null, but delegate
        // creation is still attempted.
        try {
            factory.initialize(context);
            this.context = context;
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            this.delegate = this.factory.createBackgroundRecognizer();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        handler = new Handler(Looper.getMainLooper());
    }

    public void recognize(Strokes strokes) {
        // The whole Strokes is sent as one stroke built from its flattened point array; pressures
        // and times are not passed.
        addStroke(new FloatArrayStroke(strokes.getPoints()));
    }

    public void recognize(StrokesRenderer renderer) {
        recognize(renderer.getStrokes());
    }

    @Override
    public void close() {
        // The delegate is closed before the factory is released, and both are nulled so a second
        // close does nothing.
        if (delegate != null) {
            delegate.close();

            delegate = null;
        }

        if (factory != null) {
            factory.release();

            factory = null;
            context = null;
        }
    }

    public final void setEventListener(EventListener listener) {
        if (delegate != null) {
            // Without a delegate the listener is silently dropped.
            delegate.setEventListener(new EventListenerAdaptor(listener, handler));
        }
    }

    public void addStroke(com.elnovex.recognizer.latest.Stroke stroke) {
        if (delegate != null) {
            delegate.addStroke(stroke);
        }
    }

    public int getStatus() {
        // -1 stands for no delegate, before creation succeeded or after close.
        return delegate != null ? delegate.getStatus() : -1;
    }

    public void reset() {
        if (delegate != null) {
            delegate.reset();
        }
    }

    public final void setLanguage(int language) {
        if (delegate != null) {
            delegate.setLanguage(language);
        }
    }

    public final void setCandidateCount(int count) {
        if (delegate != null) {
            delegate.setCandidateCount(count);
        }
    }

    public final void setTimeout(int timeout) {
        if (delegate != null) {
            delegate.setTimeout(timeout);
        }
    }

    public final void setLevel(int level) {
        if (delegate != null) {
            delegate.setLevel(level);
        }
    }

    public final void setFlags(int flags) {
        if (delegate != null) {
            delegate.setFlags(flags);
        }
    }

    static final class EventListenerAdaptor implements EventListener {

        public EventListenerAdaptor(EventListener l, Handler h) {
            this.listener = l;
            this.handler = h;
        }

        @Override
        public final void onEvent(final int event) {
            // Each event is posted rather than delivered at once, so the listener runs later on
            // the handler's thread and never inside the recognizer's callback.
            handler.post(new Runnable() {
                public void run() {
                    listener.onEvent(event);
                }
            });
        }

        @Override
        public final void onResult(final int event, final Result result) {
            handler.post(new Runnable() {
                public void run() {
                    listener.onResult(event, result);
                }
            });
        }

        EventListener listener;

        private Handler handler;
    }
}
