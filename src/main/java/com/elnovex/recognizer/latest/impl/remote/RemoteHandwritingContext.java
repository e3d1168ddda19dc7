/*
 * Base for handwriting contexts backed by a deferred remote object: the parent class gathers
 * strokes locally, while each option setter records its value in a Properties holder and sends the
 * whole bundle through applyParameters. The bundle goes at once if the object is ready, or later
 * from the handle's callback, so settings made before the service connects still reach it.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.Bundle;
import android.os.RemoteException;

import com.elnovex.recognizer.latest.impl.FloatArrayHandwritingContext;

import java.util.concurrent.ExecutionException;

public abstract class RemoteHandwritingContext extends
		FloatArrayHandwritingContext {
	
	protected Properties properties = new Properties();
	protected RecognizerFactoryImpl$FutureRemoteObject remote;

	protected Runnable notifier = new Runnable() {
		public void run() {
			if (remote.isReady()) {
				try {
					applyParameters(properties.getBundle());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	public RemoteHandwritingContext(RecognizerFactoryImpl$FutureRemoteObject remote) {
		this.remote = remote;
		remote.setCallback(notifier);
	}

	@Override
	public final void clear() {
		super.clear();
		// Local strokes are always cleared; the remote clear is skipped while the fetch is
		// pending.
		if (remote.isReady()) {
			try {
				finishRemote();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected abstract void finishRemote() throws RemoteException,
			InterruptedException, ExecutionException;

	@Override
	public final void setInputType(int inputType) {
		// Each setter compares with the stored value first, so repeating a value sends nothing to
		// the service.
		if (inputType != properties.getCharacterSet()) {
			properties.setCharacterSet(inputType);
			notifier.run();
		}
	}

	@Override
	public final void setLanguage(int language) {
		if (language != properties.getInputType()) {
			properties.setInputType(language);
			notifier.run();
		}
	}

	protected abstract void applyParameters(Bundle bundle)
			throws RemoteException, InterruptedException, ExecutionException;

	@Override
	public final void dispose() {
		try {
			// After close the field is nulled, so a second dispose does nothing.
			if (remote != null) {
				remote.close();
				remote = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void setMaxStrokes(int strokes) {
		if (strokes != properties.getLanguage()) {
			properties.setLanguage(strokes);
			notifier.run();
		}
	}
}
