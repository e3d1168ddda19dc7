/*
 * Binder plumbing for ISearcher, which has one call, release. A caller of asInterface in the same
 * process gets the service object back directly; any other caller gets a Proxy that marshals
 * release as transaction 1 for onTransact to dispatch. Both sides must agree on DESCRIPTOR and on
 * code 1.
 */
package com.elnovex.recognizer.latest.impl.remote.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service-side binder of ISearcher, and the proxy that clients of another process use.
 */
public abstract class ISearcher$Stub extends Binder implements ISearcher {
    static final String DESCRIPTOR = "com.elnovex.recognizer.latest.impl.remote.search.ISearcher";

    public ISearcher$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static ISearcher asInterface(IBinder binder) {
        // A null binder gives null rather than a proxy.
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ISearcher) {
            return (ISearcher) local;
        }
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Answers the framework's descriptor query with DESCRIPTOR.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code == 1) {
            data.enforceInterface(DESCRIPTOR);
            release();
            // Writing no exception lets readException in Proxy.release return normally.
            reply.writeNoException();
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    private static final class Proxy implements ISearcher {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void release() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(1, data, reply, 0);
                reply.readException();
            } finally {
                // Both parcels go back to the pool even when transact or readException throws.
                reply.recycle();
                data.recycle();
            }
        }
    }
}
