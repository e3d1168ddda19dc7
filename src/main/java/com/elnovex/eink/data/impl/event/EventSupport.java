/*
 * Holds per-node capture and bubble listener lists and delivers events through a node's ancestors.
 * dispatchEvent collects the composite ancestors of the target and walks them from the root down,
 * calling their capture listeners. It then calls the target's capture listeners and then its
 * bubble listeners. The event's stop flag is checked before each ancestor and before the target.
 * The capture list is created on the first addCaptureListener call.
 */
package com.elnovex.eink.data.impl.event;

import com.elnovex.eink.data.event.Event;
import com.elnovex.eink.data.event.EventListener;
import com.elnovex.eink.data.impl.GraphicsNodeImpl;

public class EventSupport {
    private EventListenerList captureListeners = null;
    private EventListenerList bubbleListeners = null;

    public final void addCaptureListener(EventListener listener) {
        if (captureListeners == null) {
            captureListeners = new EventListenerList();
        }
        
        EventListenerList list = captureListeners;
        // Adding the same listener twice has no effect, because EventListenerList does not check
        // for duplicates itself.
        if (!list.containsListener(listener)) {
            list.addListener(listener);
        }
    }

    public final void removeCaptureListener(EventListener listener) {
        if (captureListeners != null) {
            captureListeners.removeListener(listener);
        }
    }
    
    /**
     * Notifies ancestors root-first through capture listeners, then the target through its capture
     * and bubble listeners. A null event is ignored, and an Event that is not an AbstractEvent throws
     * ClassCastException.
     */
    public static void dispatchEvent(GraphicsNodeImpl target, Event event) {
        AbstractEvent ae = (AbstractEvent) event;
        if (ae != null) {
            ae.setCurrentTarget(target);
            ae.resetStopped();

            /*
             * Starts from the root, this event will be fired to the targeted
             * GraphicsNode (including).
             */
            GraphicsNodeImpl parent = target.getParentComposite();
            GraphicsNodeImpl gni = parent;
            // Counts ancestors: for target T under P under root R, where R has no parent, the loop
            // visits P and R, so layers is 2.
            int layers = 0;
            while (gni != null) {
                gni = gni.getParentComposite();
                ++layers;
            }
            
            GraphicsNodeImpl[] parents = new GraphicsNodeImpl[layers];
            gni = parent;
            // Fills the array from the end so that index 0 is the root. In the example above,
            // parents[1] = P and parents[0] = R, notified in the order R then P.
            for (int j = layers - 1; j >= 0; --j) {
                parents[j] = gni;
                gni = gni.getParentComposite();
            }
            
            for (int i = 0; i < parents.length && !ae.isStopped(); ++i) {
                gni = parents[i];
                            
                // target is the node being notified, while currentTarget stays the node passed to
                // dispatchEvent.
                ae.setTarget(gni);
                notifyListeners(gni, ae, true);
            }
            
            if (!ae.isStopped()) {
                ae.setTarget(target);
                notifyListeners(target, ae, true);
                notifyListeners(target, ae, false);
            }
        }
        
    }
    
    private static void notifyListeners(GraphicsNodeImpl node, Event event, boolean isCapture) {
        EventSupport es = node.getEventSupport();
        if (es != null) {
            EventListenerList list;

            if (isCapture) {
                list = es.captureListeners;
            } else {
                list = es.bubbleListeners;
            }
            if (list != null) {
                EventListener[] listeners = list.getListeners();
                if (listeners != null) {
                    for (int i = 0; i < listeners.length; ++i) {
                        // The loop runs over the array fetched above, so a listener that adds or
                        // removes listeners only clears the list's cache and does not change this
                        // pass.
                        try {
                            listeners[i].handleEvent(event);
                        } catch (ThreadDeath t) {
                            throw t;
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
            }            
        }
    }
}
