/*
 * Runnable the owner queues after flushing pending strokes; on the handler thread it sets the
 * captured candidate count on the recognizer.
 */
package com.elnovex.recognizer.latest.impl.remote;

class BackgroundRecognizerImpl$5 implements Runnable {
	
	final BackgroundRecognizerImpl owner;
	final int candidateCount;

	BackgroundRecognizerImpl$5(BackgroundRecognizerImpl owner, int candidateCount) {
		this.owner = owner;
		this.candidateCount = candidateCount;
	}

	public void run() {
		this.owner.recognizer.setCandidateCount(this.candidateCount);
	}
	
}
