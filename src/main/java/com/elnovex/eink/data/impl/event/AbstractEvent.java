/*
 * Base state for events: a fixed short type code, the node being notified, the node the dispatch
 * started from, and a stop flag. Package-private setters let EventSupport move the event along its
 * dispatch path and clear the stop flag before each dispatch.
 */
package com.elnovex.eink.data.impl.event;

import com.elnovex.eink.data.event.Event;
import com.elnovex.eink.data.event.EventTarget;

public abstract class AbstractEvent implements Event {
    protected EventTarget target;
    protected EventTarget currentTarget;
    protected boolean stopped = false;
    private boolean cancelable = true;
    private final short type; 
    
    public AbstractEvent(short type) {
        this.type = type;  
    }
    
    @Override
    public final short getType() {
        return this.type;
    };

    public final EventTarget getCurrentTarget() {
        return currentTarget;
    }
    
    final boolean isStopped() {
        return stopped;
    }
    final void resetStopped(){
        stopped = false;
    }
    final void setTarget(EventTarget target) {
        this.target = target;
    }
    final void setCurrentTarget(EventTarget target) {
        this.currentTarget = target;
    }
}
