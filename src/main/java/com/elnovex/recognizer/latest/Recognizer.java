/*
 * Handwriting context that runs recognition to an int, with mode and candidate-count settings.
 */
package com.elnovex.recognizer.latest;

public interface Recognizer extends HandwritingContext {
	
	int recognize();
	
	void setRecognitionMode(int recognitionMode);
	
	void setCandidateCount(int count);
}
