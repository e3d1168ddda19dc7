/*
 * Fills in the index-builder case of the deferred service handle: the worker thread fetches an
 * index builder from the connected service, and close or cancellation passes it to its release
 * call.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.RemoteException;

import com.elnovex.recognizer.latest.impl.remote.search.IIndexBuilder;

public class RecognizerFactoryImpl$FutureIndexBuilder extends RecognizerFactoryImpl$FutureRemoteObject {
	public RecognizerFactoryImpl$FutureIndexBuilder(RecognizerFactoryImpl owner) {
 		super(owner);
 	}

	@Override
	protected final Object createRemote() throws RemoteException {
		return owner.service.getIndexBuilder();
	}

	@Override
	protected final void release(Object remote) throws RemoteException {
		((IIndexBuilder) remote).release();
	}
}
