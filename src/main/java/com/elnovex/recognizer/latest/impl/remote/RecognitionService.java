/*
 * Android service that builds its recognizer factory once, during construction, and returns the
 * same factory binder to every client that binds. Subclasses supply the factory through
 * createFactory, which is called from this constructor.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elnovex.recognizer.latest.RecognizerFactory;

public abstract class RecognitionService extends Service {

    final RecognizerFactory factory;

    private final IRecognizerFactory$Stub stub;

    public RecognitionService() {
        factory = createFactory();
        stub = new RecognitionService$1(this);
    }

    @Override
    protected void finalize() throws Throwable {
        getBaseContext();
        factory.release();
        super.finalize();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    protected abstract RecognizerFactory createFactory();
}
