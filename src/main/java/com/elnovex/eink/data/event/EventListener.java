/*
 * Callback interface whose single method takes an Event.
 */
package com.elnovex.eink.data.event;

public interface EventListener {
	public void handleEvent(Event evt);
}
