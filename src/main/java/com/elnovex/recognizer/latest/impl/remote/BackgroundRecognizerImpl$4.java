/*
 * Runnable the owner queues after flushing pending strokes; on the handler thread it sets the
 * captured recognition mode on the recognizer.
 */
package com.elnovex.recognizer.latest.impl.remote;

class BackgroundRecognizerImpl$4 implements Runnable {
	
	final BackgroundRecognizerImpl owner;
	final int recognitionMode;

	BackgroundRecognizerImpl$4(BackgroundRecognizerImpl owner, int recognitionMode) {
		this.owner = owner;
		this.recognitionMode = recognitionMode;
	}

	public void run() {
		this.owner.recognizer.setRecognitionMode(this.recognitionMode);
	}
	
}
