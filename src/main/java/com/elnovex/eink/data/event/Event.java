/*
 * Base event type, which exposes only a short type code.
 */
package com.elnovex.eink.data.event;

public interface Event {

	public short getType();
}
