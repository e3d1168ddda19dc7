/*
 * Adds to Recognizer a way to register an EventListener for notifications.
 */
package com.elnovex.recognizer.latest;

public interface BackgroundRecognizer extends Recognizer {
	
	void setEventListener(EventListener eventListener);
}
