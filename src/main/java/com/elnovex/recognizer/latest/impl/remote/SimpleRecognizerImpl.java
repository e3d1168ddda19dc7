/*
 * Synchronous recognizer: locally drawn strokes are sent to the remote recognizer as one Strokes
 * parcel, and getResult blocks until the remote object exists, flushes pending strokes, then asks
 * for the result. A failure is logged and answered with the shared empty result rather than
 * thrown.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.Bundle;
import android.os.RemoteException;

import com.elnovex.recognizer.latest.Result;
import com.elnovex.recognizer.latest.SimpleRecognizer;
import com.elnovex.recognizer.latest.helper.EmptyObject;

import java.util.concurrent.ExecutionException;

public class SimpleRecognizerImpl extends RemoteHandwritingContext implements
		SimpleRecognizer {

	public SimpleRecognizerImpl(RecognizerFactoryImpl$FutureRecognizer remote) {
		super(remote);
		System.gc();
	}

	@Override
	public final int recognize() {
		// Does nothing while the recognizer is pending, so local strokes wait for a later call;
		// they are cleared only after a successful send, so a failed send can be repeated. Always
		// returns 0.
		if (remote.isReady() && !strokes.isEmpty()) {
			if (feedStrokes(toFloatArrays(strokes)) == 0) {
				clearStrokes();
			}
		}
		return 0;
	}

	final int feedStrokes(float[][] points) {
		try {
			getRecognizer().addStrokes(new Strokes(points));
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	@Override
	public final Result getResult() {
		Result result;
		try {
			// Waiting first lets the recognize call below find a ready object, so pending strokes
			// are flushed before the result is read.
			remote.awaitReady();
			recognize();
			result = getRecognizer().getResult();
			if (result != null) {
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a null result or on any failure, including ServiceNotReadyException on the
		// main thread before the service connects.
		return EmptyObject.emptyResult;
	}

	private IRecognizer getRecognizer() throws ServiceNotReadyException,
			InterruptedException, ExecutionException {
		return (IRecognizer) remote.get();
	}

	@Override
	protected final void finishRemote() throws RemoteException,
			InterruptedException, ExecutionException {
		getRecognizer().clear();
	}

	@Override
	protected final void applyParameters(Bundle bundle)
			throws RemoteException, InterruptedException, ExecutionException {
		getRecognizer().setParameters(bundle);
	}

	@Override
	public final void setRecognitionMode(int mode) {
		if (mode != properties.getSentenceCandidateSize()) {
			properties.setSentenceCandidateSize(mode);
			notifier.run();
		}
	}

	@Override
	public final void setCandidateCount(int count) {
		if (count != properties.getCharacterCandidateSize()) {
			properties.setCharacterCandidateSize(count);
			notifier.run();
		}
	}
}
