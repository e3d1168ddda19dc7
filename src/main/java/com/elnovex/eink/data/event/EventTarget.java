package com.elnovex.eink.data.event;

public interface EventTarget {
	/**
	 * Add a listener to receive events for this <code>GraphicsNode</code>.
	 * @param listener The <code>EventListener</code> object to be added to this <code>GraphicsNode</code>
	 */
	public void addEventListener(EventListener listener);

	public void removeEventListener(EventListener listener);
}
