/*
 * Client-side binder proxy for the recognizer factory. Each call writes only the interface token
 * and sends it with the transaction code that the Stub's switch expects (1, 2 or 3). It then
 * rethrows any exception the remote side reported and wraps the returned binder through the
 * matching Stub's asInterface. Both parcels are recycled in finally blocks, so they are returned
 * even when the call throws.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.elnovex.recognizer.latest.impl.remote.search.IIndexBuilder;
import com.elnovex.recognizer.latest.impl.remote.search.IIndexBuilder$Stub;
import com.elnovex.recognizer.latest.impl.remote.search.ISearcher;
import com.elnovex.recognizer.latest.impl.remote.search.ISearcher$Stub;

class IRecognizerFactory$Stub$Proxy implements IRecognizerFactory {
    private IBinder remote;
	
	IRecognizerFactory$Stub$Proxy(IBinder binder) {
        remote = binder;
    }

    @Override
	public IBinder asBinder() {
        return remote;
    }
    
    @Override
	public final IRecognizer getRecognizer() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.elnovex.recognizer.latest.impl.remote.IRecognizerFactory");
            // Code 1 matches the literal case in the Stub's onTransact; flags 0 make this a
            // two-way call that blocks until the reply arrives.
            remote.transact(1, data, reply, 0);
            // This must come before reading the binder, because it throws when the remote side
            // wrote an exception instead of a result.
            reply.readException();
            return IRecognizer$Stub.asInterface(reply.readStrongBinder());
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
	public final IIndexBuilder getIndexBuilder() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.elnovex.recognizer.latest.impl.remote.IRecognizerFactory");
            remote.transact(IRecognizerFactory$Stub.TRANSACTION_getIndexBuilder, data, reply, 0);
            reply.readException();
            return IIndexBuilder$Stub.asInterface(reply.readStrongBinder());
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
    
    @Override
	public final ISearcher getSearcher() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.elnovex.recognizer.latest.impl.remote.IRecognizerFactory");
            remote.transact(IRecognizerFactory$Stub.TRANSACTION_getSearcher, data, reply, 0);
            reply.readException();
            return ISearcher$Stub.asInterface(reply.readStrongBinder());
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

}
