/*
 * EventListener whose methods do nothing; one instance is shared as EmptyObject.nullEventListener.
 */
package com.elnovex.recognizer.latest.helper;

import com.elnovex.recognizer.latest.EventListener;
import com.elnovex.recognizer.latest.Result;

public class NullEventListener implements EventListener {

	public final void onEvent(int event) {
	}

	public final void onResult(int id, Result result) {
	}
}
