package com.elnovex.recognizer.latest.impl.remote;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of one recognizer in the recognition service. Its calls are transaction codes
 * 1 to 5 in the order declared.
 */
public interface IRecognizer extends IInterface {
    void addStrokes(Strokes strokes) throws RemoteException;

    ResultImpl getResult() throws RemoteException;

    void clear() throws RemoteException;

    void setParameters(Bundle bundle) throws RemoteException;

    void release() throws RemoteException;
}
