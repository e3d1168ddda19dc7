/*
 * Factory binder returned by RecognitionService.onBind. Each getter builds a new stub around the
 * service's shared factory, so every request yields a separate recognizer, index builder or
 * searcher binder.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.RemoteException;

import com.elnovex.recognizer.latest.impl.remote.search.IIndexBuilder;
import com.elnovex.recognizer.latest.impl.remote.search.IIndexBuilderStub;
import com.elnovex.recognizer.latest.impl.remote.search.ISearcher;
import com.elnovex.recognizer.latest.impl.remote.search.ISearcherStub;

class RecognitionService$1 extends IRecognizerFactory$Stub {
	final RecognitionService service;

	RecognitionService$1(RecognitionService service) {
		super();
		this.service = service;
	}

	@Override
	public final IRecognizer getRecognizer() throws RemoteException {
		return new RecognitionService$IRecognizerStub(this.service.factory);
	}

	@Override
	public final IIndexBuilder getIndexBuilder() {
		return new IIndexBuilderStub(this.service.factory);
	}

	@Override
	public final ISearcher getSearcher() {
		return new ISearcherStub(this.service.factory);
	}
}
