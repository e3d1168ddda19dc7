package com.elnovex.recognizer.latest.impl.remote.search;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of a Searcher in the recognition service.
 */
public interface ISearcher extends IInterface {
    void release() throws RemoteException;
}
