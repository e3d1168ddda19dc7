/*
 * Service-side binder base for the recognizer factory; subclasses supply the three getters.
 * asInterface returns the object itself when the binder is local and otherwise wraps the binder in
 * a Proxy. onTransact checks the interface token and calls the requested getter. It writes a
 * no-exception marker, which the proxy reads first, and then the result's binder or null.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.elnovex.recognizer.latest.impl.remote.search.IIndexBuilder;
import com.elnovex.recognizer.latest.impl.remote.search.ISearcher;

public abstract class IRecognizerFactory$Stub extends Binder implements IRecognizerFactory {
    
	public IRecognizerFactory$Stub() {
        // Registering the descriptor lets queryLocalInterface find this object, which is how
        // asInterface avoids a proxy in the same process.
        attachInterface(this, "com.elnovex.recognizer.latest.impl.remote.IRecognizerFactory");
    }

    public static IRecognizerFactory asInterface(IBinder binder) {
    	IRecognizerFactory factory;
        if(binder == null) {
            factory = null;
        } else {
            IInterface local = binder.queryLocalInterface("com.elnovex.recognizer.latest.impl.remote.IRecognizerFactory");
            // A missing or foreign local interface means the binder is remote or of another type,
            // so calls go through the proxy.
            if(local == null || !(local instanceof IRecognizerFactory)) {
                factory = new IRecognizerFactory$Stub$Proxy(binder);
            } else {
                factory = (IRecognizerFactory)local;
            }
        }
        return factory;
    }

    @Override
	public IBinder asBinder() {
        return this;
    }

    @Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        boolean handled;
        switch(code) {
        default:
            // Unrecognized codes fall back to Binder's default handling, which reports them as
            // unhandled.
            handled = super.onTransact(code, data, reply, flags);
            break;

        case IBinder.INTERFACE_TRANSACTION:
            // Answers the framework's descriptor query with the same string that the proxy writes
            // as its token.
            reply.writeString("com.elnovex.recognizer.latest.impl.remote.IRecognizerFactory");
            handled = true;
            break;

        case 1:
            // enforceInterface throws SecurityException if the caller wrote a different token.
            data.enforceInterface("com.elnovex.recognizer.latest.impl.remote.IRecognizerFactory");
            IRecognizer recognizer = getRecognizer();
            reply.writeNoException();
            reply.writeStrongBinder(recognizer == null ? null : recognizer.asBinder());
            handled = true;
            break;

        case IRecognizerFactory$Stub.TRANSACTION_getIndexBuilder:
            data.enforceInterface("com.elnovex.recognizer.latest.impl.remote.IRecognizerFactory");
            IIndexBuilder indexBuilder = getIndexBuilder();
            reply.writeNoException();
            reply.writeStrongBinder(indexBuilder == null ? null : indexBuilder.asBinder());
            handled = true;
            break;

        case IRecognizerFactory$Stub.TRANSACTION_getSearcher:
            data.enforceInterface("com.elnovex.recognizer.latest.impl.remote.IRecognizerFactory");
            ISearcher searcher = getSearcher();
            reply.writeNoException();
            reply.writeStrongBinder(searcher == null ? null : searcher.asBinder());
            handled = true;
            break;
        }
        return handled;
    }
    
    /**
     * Codes 2 and 3 must match the proxy's transact calls; code 1 is written as a literal on both
     * sides.
     */
    static final int TRANSACTION_getSearcher = 3;
    static final int TRANSACTION_getIndexBuilder = 2;
}
