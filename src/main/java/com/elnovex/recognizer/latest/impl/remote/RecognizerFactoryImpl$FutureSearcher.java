/*
 * Fills in the searcher case of the deferred service handle, fetching a searcher from the
 * connected service and freeing it through its own release call.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.RemoteException;

import com.elnovex.recognizer.latest.impl.remote.search.ISearcher;

import java.util.concurrent.ExecutionException;

public class RecognizerFactoryImpl$FutureSearcher extends RecognizerFactoryImpl$FutureRemoteObject {

 	public RecognizerFactoryImpl$FutureSearcher(RecognizerFactoryImpl owner) {
 		super(owner);
 	}

	@Override
	protected final Object createRemote() throws RemoteException{
		return owner.service.getSearcher();
	}
	
	/**
	 * Same blocking and ServiceNotReadyException rules as the base get, with the result cast to
	 * ISearcher.
	 */
	public final ISearcher getSearcher() throws ServiceNotReadyException, InterruptedException, ExecutionException{
		return (ISearcher)super.get();
	}

	@Override
	protected final void release(Object remote) throws RemoteException {
		((ISearcher) remote).release();
	}
}
