/*
 * Runnable that passes the captured stroke limit to the owner's recognizer once the owner's
 * handler thread reaches it.
 */
package com.elnovex.recognizer.latest.impl.remote;

class BackgroundRecognizerImpl$3 implements Runnable {
	final BackgroundRecognizerImpl owner;
	final int maxStrokes;

	BackgroundRecognizerImpl$3(BackgroundRecognizerImpl owner, int maxStrokes) {
		this.owner = owner;
		this.maxStrokes = maxStrokes;
	}

	public void run() {
		this.owner.recognizer.setMaxStrokes(this.maxStrokes);
	}
	
}
