/*
 * Callback that setParameters drives through Properties.traverse. It forwards each value present
 * in the client's bundle to a setter on the stub's recognizer, and keys absent from the bundle
 * leave that recognizer's settings unchanged.
 */
package com.elnovex.recognizer.latest.impl.remote;

class RecognitionService$IRecognizerStub$1 implements Properties$TraverseCallback {
	final RecognitionService$IRecognizerStub stub;

	RecognitionService$IRecognizerStub$1(RecognitionService$IRecognizerStub stub) {
		this.stub = stub;
	}

	public final void onCharacterSet(int characterSet) {
		stub.recognizer.setInputType(characterSet);
	}

	public final void onInputType(int inputType) {
		stub.recognizer.setLanguage(inputType);
	}

	public final void onLanguage(int language) {
		stub.recognizer.setMaxStrokes(language);
	}

	public final void onSentenceCandidateSize(int candidateSize) {
    	stub.recognizer.setRecognitionMode(candidateSize);
    }
	
    public final void onCharacterCandidateSize(int candidateSize) {
    	stub.recognizer.setCandidateCount(candidateSize);
    }
}
