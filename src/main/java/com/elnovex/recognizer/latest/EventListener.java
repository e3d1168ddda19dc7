/*
 * Callback that receives integer event codes and results tagged with integer ids.
 */
package com.elnovex.recognizer.latest;

public interface EventListener {
	
	void onEvent(int event);
	
	void onResult(int id, Result result);
}
