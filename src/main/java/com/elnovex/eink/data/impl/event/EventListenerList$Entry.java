/*
 * Singly linked entry holding one listener and the entry after it; EventListenerList builds its
 * chain from these.
 */
package com.elnovex.eink.data.impl.event;

import com.elnovex.eink.data.event.EventListener;

class EventListenerList$Entry {
    EventListener listener;
    EventListenerList$Entry next;
    public EventListenerList$Entry(EventListener listener, EventListenerList$Entry next) {
        this.listener = listener;
        this.next = next;
    }    
    
}
