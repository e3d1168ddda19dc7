/*
 * Server side of the pen-manager binder interface: a concrete subclass supplies the nine
 * IPenManager methods, and onTransact decodes each incoming Parcel by transaction code, calls the
 * matching method on this object and writes the reply. asInterface turns a received IBinder into
 * an IPenManager, returning the object itself when it lives in this process and wrapping it in
 * IPenManager$Stub$Proxy otherwise. The descriptor and transaction codes are the contract shared
 * with the proxy, so a change on one side must be mirrored on the other.
 */
package com.elnovex.aidls;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IPenManager$Stub extends Binder implements IPenManager {

    /**
     * Interface token that the proxy writes and enforceInterface checks; it is also the key
     * attachInterface registers and queryLocalInterface looks up.
     */
    static final String descriptor = "com.elnovex.aidls.IPenManager";

    /**
     * The proxy sends these same constants, so each value must stay unique and paired with one
     * method, or onTransact's switch calls the wrong one.
     */
    static final int TRANSACTION_setPenEnabled = 1;
    static final int TRANSACTION_getPenMode = 2;
    static final int TRANSACTION_getPenStyle = 3;
    static final int TRANSACTION_getPenWidth = 4;
    static final int TRANSACTION_setStrokeParams = 5;
    static final int TRANSACTION_applyStrokeParams = 6;
    static final int TRANSACTION_setPenData = 7;
    static final int TRANSACTION_fetchPenData = 8;
    static final int TRANSACTION_getPenColor = 9;

    /**
     * Registering this object under the descriptor lets asInterface hand it back directly to
     * in-process callers, with no parceling.
     */
    public IPenManager$Stub() {
        this.attachInterface(this, descriptor);
    }

    public static IPenManager asInterface(IBinder binder) {
        // A null binder yields null rather than a proxy.
        if (binder == null) {
            return null;
        }
        IInterface iface = binder.queryLocalInterface(descriptor);
        if (iface != null && (iface instanceof IPenManager)) {
            return (IPenManager) iface;
        }
        return new IPenManager$Stub$Proxy(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
        // INTERFACE_TRANSACTION is the platform's descriptor query; it carries no interface token,
        // so none is enforced.
        case INTERFACE_TRANSACTION: {
            reply.writeString(descriptor);
            return true;
        }
        case TRANSACTION_setPenEnabled: {
            data.enforceInterface(descriptor);
            String tag = data.readString();
            boolean enabled;
            enabled = (0 != data.readInt());
            this.setPenEnabled(tag, enabled);
            // writeNoException comes after the call, so a method that throws never has the success
            // marker written for it.
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_getPenMode: {
            data.enforceInterface(descriptor);
            String tag = data.readString();
            int _result = this.getPenMode(tag);
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_getPenStyle: {
            data.enforceInterface(descriptor);
            String tag = data.readString();
            int _result = this.getPenStyle(tag);
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        case TRANSACTION_getPenWidth: {
            data.enforceInterface(descriptor);
            String tag = data.readString();
            float _result = this.getPenWidth(tag);
            reply.writeNoException();
            reply.writeFloat(_result);
            return true;
        }
        case TRANSACTION_setStrokeParams: {
            data.enforceInterface(descriptor);
            String tag = data.readString();
            int width = data.readInt();
            int color = data.readInt();
            float alpha = data.readFloat();
            this.setStrokeParams(tag, width, color, alpha);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_applyStrokeParams: {
            data.enforceInterface(descriptor);
            String tag = data.readString();
            int width = data.readInt();
            int color = data.readInt();
            float alpha = data.readFloat();
            this.applyStrokeParams(tag, width, color, alpha);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_setPenData: {
            data.enforceInterface(descriptor);
            String tag = data.readString();
            int[] int_values = data.createIntArray();
            float[] float_values = data.createFloatArray();
            this.setPenData(tag, int_values, float_values);
            reply.writeNoException();
            return true;
        }
        case TRANSACTION_fetchPenData: {
            data.enforceInterface(descriptor);
            String tag = data.readString();
            // A length of -1 stands for a null array; otherwise a zeroed array of that size goes
            // to the implementation to fill and is then sent back whole.
            int int_length = data.readInt();
            int[] int_values = null;
            if (int_length >= 0) {
                int_values = new int[int_length];
            }
            int float_length = data.readInt();
            float[] float_values = null;
            if (float_length >= 0) {
                float_values = new float[float_length];
            }
            this.fetchPenData(tag, int_values, float_values);
            reply.writeNoException();
            reply.writeIntArray(int_values);
            reply.writeFloatArray(float_values);
            return true;
        }
        case TRANSACTION_getPenColor: {
            data.enforceInterface(descriptor);
            String tag = data.readString();
            int _result = this.getPenColor(tag);
            reply.writeNoException();
            reply.writeInt(_result);
            return true;
        }
        }
        // Codes not handled here fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

}
