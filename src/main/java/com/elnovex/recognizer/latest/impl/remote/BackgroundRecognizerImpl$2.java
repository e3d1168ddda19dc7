/*
 * Runnable queued on the owner's handler thread; when it runs, it sets the captured language on
 * the owner's recognizer.
 */
package com.elnovex.recognizer.latest.impl.remote;

class BackgroundRecognizerImpl$2 implements Runnable {
	final BackgroundRecognizerImpl owner;
	final int language;

	BackgroundRecognizerImpl$2(BackgroundRecognizerImpl owner, int language) {
		this.owner = owner;
		this.language = language;
	}

	public void run() {
		this.owner.recognizer.setLanguage(this.language);
	}
	
}
