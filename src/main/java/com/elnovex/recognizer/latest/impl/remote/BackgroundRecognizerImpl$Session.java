/*
 * Collects strokes for one recognition pass. Constructing a session queues a session message right
 * away. Any strokes appended before the handler thread reaches that message are included in the
 * pass.
 */
package com.elnovex.recognizer.latest.impl.remote;

import android.os.Message;

import com.elnovex.recognizer.latest.helper.EmptyObject;

import java.util.ArrayList;

class BackgroundRecognizerImpl$Session {
    private int id;
	final BackgroundRecognizerImpl owner;
	private final ArrayList frames;

	public BackgroundRecognizerImpl$Session(BackgroundRecognizerImpl owner) {
		this.owner = owner;
		frames = new ArrayList();
		Message message = owner.handler.obtainMessage(BackgroundRecognizerImpl$ServiceHandler.MSG_SESSION);
		message.obj = this;
		owner.handler.sendMessage(message);
	}

	public final int append(float[][] points) {
		// Each append draws a fresh id, so the session reports the id of its latest append.
		id = this.owner.idGenerator.next();
		for (int i = 0; i < points.length; i++) {
			frames.add(points[i]);
		}
		return id;
	}

	public final float[][] getFrames() {
		return (float[][]) frames
				.toArray(EmptyObject.emptyFloatArrays);
	}

	public final int getId() {
		return id;
	}
	
}
