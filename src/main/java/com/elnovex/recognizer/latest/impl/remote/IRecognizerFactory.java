/*
 * Binder interface through which a client obtains a recognizer, an index builder and a searcher
 * from the service; each call can fail with RemoteException.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.IInterface;
import android.os.RemoteException;

import com.elnovex.recognizer.latest.impl.remote.search.IIndexBuilder;
import com.elnovex.recognizer.latest.impl.remote.search.ISearcher;

public interface IRecognizerFactory extends IInterface {
    public abstract IRecognizer getRecognizer() throws RemoteException;

    public abstract IIndexBuilder getIndexBuilder() throws RemoteException;

    public abstract ISearcher getSearcher() throws RemoteException;
}
