/*
 * Yields ids 1 through 999,999 in turn, then wraps back to 1, so zero is never returned.
 */
package com.elnovex.recognizer.latest.impl.remote;

class BackgroundRecognizerImpl$IdGenerator {
    private int id;
	final BackgroundRecognizerImpl owner;

	BackgroundRecognizerImpl$IdGenerator(BackgroundRecognizerImpl owner) {
		this.owner = owner;
		id = 0;
	}

	public final int next() {
		id++;
		if (id == 0xf4240) {
			id = 1;
		}
		return id;
	}
}
