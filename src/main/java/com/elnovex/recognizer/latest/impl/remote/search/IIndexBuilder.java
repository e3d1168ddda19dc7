package com.elnovex.recognizer.latest.impl.remote.search;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of a IndexBuilder in the recognition service.
 */
public interface IIndexBuilder extends IInterface {
    void release() throws RemoteException;
}
