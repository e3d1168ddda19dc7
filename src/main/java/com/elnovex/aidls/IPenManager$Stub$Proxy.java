/*
 * Client side of the pen-manager binder interface: each method packs its arguments into a Parcel
 * after the interface token, sends it with a blocking transact carrying the matching TRANSACTION_
 * code, and reads the reply. readException runs before any result is read, so an exception the
 * remote side wrote is rethrown here. The write order of every method must match the read order in
 * IPenManager$Stub.onTransact.
 */
package com.elnovex.aidls;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Built by IPenManager$Stub.asInterface when queryLocalInterface finds no IPenManager for the
 * descriptor, as with a binder from another process.
 */
class IPenManager$Stub$Proxy implements IPenManager {

    private IBinder remoteBinder;

    IPenManager$Stub$Proxy(IBinder remoteBinder) {
        this.remoteBinder = remoteBinder;
    }

    @Override
    public IBinder asBinder() {
        return remoteBinder;
    }

    @Override
    public final void setPenEnabled(String tag, boolean enabled) throws RemoteException {
        // Both parcels come from the platform pool and are recycled in finally, so they go back
        // even when transact or readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IPenManager$Stub.descriptor);
            _data.writeString(tag);
            // Booleans travel as ints, 1 or 0; the stub reads any nonzero value as true.
            _data.writeInt(enabled ? 1 : 0);
            // Flags 0 makes a two-way call: the thread waits until the remote onTransact has
            // filled _reply.
            remoteBinder.transact(IPenManager$Stub.TRANSACTION_setPenEnabled, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final int getPenMode(String tag) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IPenManager$Stub.descriptor);
            _data.writeString(tag);
            remoteBinder.transact(IPenManager$Stub.TRANSACTION_getPenMode, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final int getPenStyle(String tag) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IPenManager$Stub.descriptor);
            _data.writeString(tag);
            remoteBinder.transact(IPenManager$Stub.TRANSACTION_getPenStyle, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final float getPenWidth(String tag) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IPenManager$Stub.descriptor);
            _data.writeString(tag);
            remoteBinder.transact(IPenManager$Stub.TRANSACTION_getPenWidth, _data, _reply, 0);
            _reply.readException();
            return _reply.readFloat();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void setStrokeParams(String tag, int width, int color, float alpha)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IPenManager$Stub.descriptor);
            _data.writeString(tag);
            // The order is int, int, float, matching the stub's reads; swapping width and color on
            // one side would pass unnoticed, since both are ints.
            _data.writeInt(width);
            _data.writeInt(color);
            _data.writeFloat(alpha);
            remoteBinder.transact(IPenManager$Stub.TRANSACTION_setStrokeParams, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void applyStrokeParams(String tag, int width, int color, float alpha)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IPenManager$Stub.descriptor);
            _data.writeString(tag);
            _data.writeInt(width);
            _data.writeInt(color);
            _data.writeFloat(alpha);
            remoteBinder.transact(IPenManager$Stub.TRANSACTION_applyStrokeParams, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void setPenData(String tag, int[] int_values, float[] float_values)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IPenManager$Stub.descriptor);
            _data.writeString(tag);
            // writeIntArray writes the length and then the elements, with -1 for null, which the
            // stub's createIntArray turns back into an array or null.
            _data.writeIntArray(int_values);
            _data.writeFloatArray(float_values);
            remoteBinder.transact(IPenManager$Stub.TRANSACTION_setPenData, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void fetchPenData(String tag, int[] int_values, float[] float_values)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IPenManager$Stub.descriptor);
            _data.writeString(tag);
            // Only the sizes of the output arrays are sent, not their contents, and -1 stands for
            // null. The stub allocates fresh arrays of these sizes, so a 4-element int array and a
            // null float array send 4 and -1.
            if (int_values == null) {
                _data.writeInt(-1);
            } else {
                _data.writeInt(int_values.length);
            }
            if (float_values == null) {
                _data.writeInt(-1);
            } else {
                _data.writeInt(float_values.length);
            }
            remoteBinder.transact(IPenManager$Stub.TRANSACTION_fetchPenData, _data, _reply, 0);
            _reply.readException();
            // The returned values are copied into the caller's own arrays, which is how results
            // reach the caller; the lengths match because the stub sized its arrays from the
            // lengths sent.
            _reply.readIntArray(int_values);
            _reply.readFloatArray(float_values);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final int getPenColor(String tag) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IPenManager$Stub.descriptor);
            _data.writeString(tag);
            remoteBinder.transact(IPenManager$Stub.TRANSACTION_getPenColor, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

}
