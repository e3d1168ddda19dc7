/*
 * Runs on the background thread and dispatches the messages that BackgroundRecognizerImpl and its
 * Session post. A session message feeds that session's collected strokes to the recognizer and
 * reports the result under the session's id. An event message forwards arg1 to the listener. A
 * clear message resets the recognizer. A dispose message releases the recognizer and stops the
 * thread's loop. The owner is held only through a weak reference.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnovex.recognizer.latest.Result;

import java.lang.ref.WeakReference;

class BackgroundRecognizerImpl$ServiceHandler extends Handler {
	
	static final int MSG_CLEAR = 2;
    static final int MSG_EVENT = 1;
    static final int MSG_DISPOSE = 3;

    /*
     * obj:Session
     */
    static final int MSG_SESSION = 0;
	
	private final WeakReference ownerRef;

	public BackgroundRecognizerImpl$ServiceHandler(BackgroundRecognizerImpl owner, Looper looper) {
		super(looper);
		this.ownerRef = new WeakReference(owner);
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case MSG_SESSION:
			BackgroundRecognizerImpl owner = (BackgroundRecognizerImpl) this.ownerRef.get();
			BackgroundRecognizerImpl$Session session = (BackgroundRecognizerImpl$Session) message.obj;
			// Detaching the session under the owner's lock makes strokes that arrive later open a
			// new session instead of joining the one being processed here.
			synchronized (owner) {
				if (owner.session == session) {
					owner.session = null;
				}
			}
			float points[][] = session.getFrames();
			// A session that received no strokes reports nothing to the listener.
			if (points.length == 0) {
				return;
			}
			int id = session.getId();
			owner.recognizer.feedStrokes(points);
			Result result = owner.recognizer.getResult();
			owner.listener.onResult(id, result);
			break;

		case BackgroundRecognizerImpl$ServiceHandler.MSG_EVENT:
			BackgroundRecognizerImpl eventOwner = (BackgroundRecognizerImpl) this.ownerRef.get();
			eventOwner.listener.onEvent(message.arg1);
			break;

		case BackgroundRecognizerImpl$ServiceHandler.MSG_CLEAR:
			((BackgroundRecognizerImpl) this.ownerRef.get()).recognizer.clear();
			break;

		case BackgroundRecognizerImpl$ServiceHandler.MSG_DISPOSE:
			BackgroundRecognizerImpl disposedOwner = (BackgroundRecognizerImpl) this.ownerRef.get();
			disposedOwner.recognizer.dispose();
			disposedOwner.recognizer = null;
			Looper.myLooper().quit();
			break;
		}
	}
}
