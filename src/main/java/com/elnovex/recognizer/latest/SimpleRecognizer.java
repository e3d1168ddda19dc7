/*
 * Recognizer that returns its outcome as a Result object from getResult.
 */
package com.elnovex.recognizer.latest;

public interface SimpleRecognizer extends Recognizer {
	
	Result getResult();
}
