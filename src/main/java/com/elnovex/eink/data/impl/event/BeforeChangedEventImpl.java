/*
 * Event about a composite node and a sequence of nodes, with type code 3 unless the caller passes
 * another code.
 */
package com.elnovex.eink.data.impl.event;

import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.event.BeforeChangedEvent;

public class BeforeChangedEventImpl extends AbstractEvent implements BeforeChangedEvent {
    private CompositeGraphicsNode compositeTarget;
    private NodeSequence sequence;

    @Override
    public final GraphicsNode getNode() {
        return compositeTarget;
    }
    
    public BeforeChangedEventImpl(CompositeGraphicsNode target, NodeSequence sequence) {
        // Short form that fixes the event type to 3; the three-argument constructor lets this
        // class carry other codes.
        this(target, sequence, (short) 3);
    }
    public BeforeChangedEventImpl(CompositeGraphicsNode target, NodeSequence sequence, 
			short eventType) {
		super(eventType);
		compositeTarget = target;
		this.sequence = sequence;
	}
	@Override
	public final NodeSequence getNodes() {
        return this.sequence ;
    }
}
