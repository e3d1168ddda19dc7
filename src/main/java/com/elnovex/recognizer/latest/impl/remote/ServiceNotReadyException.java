package com.elnovex.recognizer.latest.impl.remote;

import android.os.RemoteException;

/**
 * The recognition service is not bound (yet).
 */
public class ServiceNotReadyException extends RemoteException {
    public ServiceNotReadyException(String name) {
        super(name + " service not ready");
    }
}
