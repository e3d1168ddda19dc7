/*
 * Keeps event listeners in a singly linked chain together with a count and a lazily built array
 * snapshot. New listeners go to the front, so getListeners returns them newest first. Adds and
 * removes drop the snapshot so that the next read rebuilds it. Listeners are matched by identity,
 * not by equals.
 */
package com.elnovex.eink.data.impl.event;

import com.elnovex.eink.data.event.EventListener;

public class EventListenerList {
    /**
     * Must equal the number of entries in the chain, because the snapshot loop follows exactly
     * count links.
     */
    protected int count = 0;
    
    protected EventListenerList$Entry head = null;

    protected EventListener[] cache = null;
        
    /**
     * Returns null when empty. Otherwise it returns the cached array itself, which is rebuilt only
     * after an add or a remove.
     */
    public final EventListener[] getListeners() {
        EventListener[] ret = null;
        
        if(this.head == null){
            ret = null;
        }else if(cache!=null) {
            ret = this.cache;
        }else{        
            this.cache = new EventListener[count];
            EventListenerList$Entry e = this.head;
            for(int i=0;i<count;i++){
                this.cache[i] = e.listener;
                e = e.next;
            }
            ret = this.cache;
        }
        return ret;
    }
    
    public final void addListener(EventListener listener) {
            // No duplicate check is made here. Adding A and then B gives the chain B, A, and the
            // snapshot B, A.
            head = new EventListenerList$Entry(listener, head);
            cache = null;
            count++;
        
    }
    
    public final void removeListener(EventListener listener) {
        EventListenerList$Entry prev = null;
        for (EventListenerList$Entry entry = this.head; entry != null; prev = entry, entry = entry.next) {
            // Only the first matching entry is unlinked, so a listener added twice remains once.
            if (listener == entry.listener) {
                if (prev == null) {
                    head = entry.next;
                } else {
                    prev.next = entry.next;
                }
                cache = null;
                count--;
                break;
            }
        }
    }

    public final boolean containsListener(EventListener listener) {
        boolean ret = false;
        for(EventListenerList$Entry entry=this.head;entry != null;entry = entry.next){
            if((ret = listener == (entry.listener))) {
                break;
            }
        }
        return ret;
    }
}
