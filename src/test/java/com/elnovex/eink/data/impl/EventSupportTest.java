/*
 * Registers a listener directly on the root document node and checks that adding one attribute to
 * that same node reaches it as two events.
 */
package com.elnovex.eink.data.impl;

import static org.junit.Assert.assertEquals;

import com.elnovex.InkTesting;
import com.elnovex.eink.data.RootGraphicsNode;
import com.elnovex.eink.data.event.Event;
import com.elnovex.eink.data.event.EventListener;
import com.elnovex.eink.data.event.EventTarget;
import com.elnovex.eink.style.TextSize;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventSupportTest {
    @Test
    public void aNodesListenerHearsChangesToTheNodeItself() {
        RootGraphicsNode root = InkTesting.document();
        final List<Short> types = new ArrayList<Short>();
        ((EventTarget) root).addEventListener(new EventListener() {
            @Override
            public void handleEvent(Event evt) {
                // Only the event types are recorded, so the test counts events without checking
                // which types arrive.
                types.add(evt.getType());
            }
        });
        root.addAttribute(new TextSize(24));
        assertEquals("before-change and attribute events", 2, types.size());
    }
}
