/*
 * Binder plumbing for the recognizer interface. The stub decodes incoming transactions 1 to 5 into
 * calls on its own abstract methods, and the nested Proxy encodes the same calls for a remote
 * binder. Both sides use the same codes and parcel layout: the interface token, then a 1/0
 * presence flag before each optional parcelable. asInterface returns the local object in the same
 * process and a Proxy otherwise.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service-side binder of IRecognizer, and the proxy that clients of another process use.
 */
public abstract class IRecognizer$Stub extends Binder implements IRecognizer {
    /**
     * Interface token that each Proxy request writes first and that enforceInterface checks; both
     * ends must use the same string.
     */
    static final String DESCRIPTOR = "com.elnovex.recognizer.latest.impl.remote.IRecognizer";

    public IRecognizer$Stub() {
        // Registers this object so that queryLocalInterface with DESCRIPTOR returns it inside the
        // same process.
        attachInterface(this, DESCRIPTOR);
    }

    public static IRecognizer asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // In the same process the stub itself comes back and calls are direct, without parcels.
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof IRecognizer) {
            return (IRecognizer) local;
        }
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // INTERFACE_TRANSACTION is the platform's descriptor query; it is answered without reading
        // an interface token.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Codes outside 1 to 5 go to Binder's default handling, so the default branch below is
        // reached only for code 5.
        if (code < 1 || code > 5) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
        case 1:
            // Reads the presence flag written by the Proxy; 0 passes null to addStrokes.
            addStrokes(data.readInt() != 0 ? Strokes.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            break;
        case 2:
            ResultImpl result = getResult();
            // writeNoException comes first, then the flag and the result, matching the Proxy's
            // readException and readInt order.
            reply.writeNoException();
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, 0);
            } else {
                reply.writeInt(0);
            }
            break;
        case 3:
            clear();
            reply.writeNoException();
            break;
        case 4:
            // The bundle is read with this class's loader so that any parcelable values inside it
            // can be created.
            setParameters(data.readBundle(getClass().getClassLoader()));
            reply.writeNoException();
            break;
        default:
            release();
            reply.writeNoException();
            break;
        }
        return true;
    }

    /**
     * Client side: each method's code must match the stub's switch (addStrokes 1, getResult 2,
     * clear 3, setParameters 4, release 5).
     */
    private static final class Proxy implements IRecognizer {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        /**
         * Takes ownership of data and recycles it in every case. On success the caller must
         * recycle the returned reply; on failure the reply is recycled here before the exception
         * is rethrown.
         */
        private Parcel call(int code, Parcel data) throws RemoteException {
            Parcel reply = Parcel.obtain();
            try {
                // Flags 0 makes this a blocking call that returns once the service has written its
                // reply.
                remote.transact(code, data, reply, 0);
                // Throws again, in this process, any exception the service wrote into the reply.
                reply.readException();
                return reply;
            } catch (RemoteException e) {
                reply.recycle();
                throw e;
            } catch (RuntimeException e) {
                reply.recycle();
                throw e;
            } finally {
                data.recycle();
            }
        }

        /**
         * Every request starts with the interface token that the stub's enforceInterface expects.
         */
        private static Parcel request() {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken(DESCRIPTOR);
            return data;
        }

        @Override
        public void addStrokes(Strokes strokes) throws RemoteException {
            Parcel data = request();
            if (strokes != null) {
                data.writeInt(1);
                strokes.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            call(1, data).recycle();
        }

        @Override
        public ResultImpl getResult() throws RemoteException {
            Parcel reply = call(2, request());
            try {
                // The reply is recycled whether or not reading the result succeeds.
                return reply.readInt() != 0 ? ResultImpl.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
            }
        }

        @Override
        public void clear() throws RemoteException {
            call(3, request()).recycle();
        }

        @Override
        public void setParameters(Bundle bundle) throws RemoteException {
            Parcel data = request();
            data.writeBundle(bundle);
            call(4, data).recycle();
        }

        @Override
        public void release() throws RemoteException {
            call(5, request()).recycle();
        }
    }
}
