/*
 * Runnable posted to the background handler thread that applies a captured input type to the
 * owner's wrapped recognizer.
 */
package com.elnovex.recognizer.latest.impl.remote;

class BackgroundRecognizerImpl$1 implements Runnable {
	final BackgroundRecognizerImpl owner;
	final int inputType;

	BackgroundRecognizerImpl$1(BackgroundRecognizerImpl owner, int inputType) {
		this.owner = owner;
		this.inputType = inputType;
	}

	public void run() {
		this.owner.recognizer.setInputType(this.inputType);
	}
}
