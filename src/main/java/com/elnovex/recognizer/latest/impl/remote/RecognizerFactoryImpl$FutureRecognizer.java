/*
 * Fills in the recognizer case of the deferred service handle: it fetches a recognizer from the
 * connected service and frees it through its own release call on close or cancellation.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.RemoteException;

class RecognizerFactoryImpl$FutureRecognizer extends RecognizerFactoryImpl$FutureRemoteObject {
	public RecognizerFactoryImpl$FutureRecognizer(RecognizerFactoryImpl owner) {
 		super(owner);
 	}

	@Override
	protected final Object createRemote() throws RemoteException {
		return owner.service.getRecognizer();
	}

	@Override
	protected final void release(Object remote) throws RemoteException {
		((IRecognizer) remote).release();
	}
}
