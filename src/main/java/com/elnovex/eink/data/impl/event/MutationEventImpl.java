/*
 * Event with type code 2 describing a change to a composite node's children. It carries a
 * caller-chosen change kind and the node sequences from before and after the change. The attribute
 * map is always null, since every construction path sets it that way.
 */
package com.elnovex.eink.data.impl.event;

import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.event.MutationEvent;

import java.util.HashMap;

public class MutationEventImpl extends AbstractEvent implements MutationEvent {
    final HashMap        attributes;
    final NodeSequence previousSequence;
    final NodeSequence newSequence;
    final short        mutationType;
    final GraphicsNode relatedNode;
    
    @Override
    public final GraphicsNode getRelatedNode() {
        // Returns the current target cast to CompositeGraphicsNode. It throws ClassCastException
        // if the event was dispatched to a non-composite node, and returns null before any
        // dispatch.
        return (CompositeGraphicsNode) getCurrentTarget();
    }

    public MutationEventImpl(short mutationType,
                             NodeSequence prevNS,
                             NodeSequence newNS) {
        // relatedNode defaults to null, so getTargetNode returns null for events built with this
        // constructor.
        this(mutationType, prevNS, newNS, null);
    }

    public MutationEventImpl(short mutationType, 
                             NodeSequence prevNS,
                             NodeSequence newNS,
                             GraphicsNode relatedNode) {
        super((short) 2);

        this.previousSequence = prevNS;
        this.newSequence = newNS;
        
        this.mutationType = mutationType;
        this.relatedNode = relatedNode;
        this.attributes = null;
    }
    
    @Override
    public final short getChangeType() {
        return mutationType;
    }

    @Override
    public final NodeSequence getPrevNodes(){
        return previousSequence;    
    }

	@Override
	public final NodeSequence getNewNodes() {        
        return newSequence;
    }

	
    public final CompositeGraphicsNode getCompositeTarget() {
        return (CompositeGraphicsNode) getCurrentTarget();
    }
    
    @Override
    public final GraphicsNode getTargetNode() {
        return relatedNode;
    }

    @Override
    public final HashMap getAttributes(){
        return attributes;
    }
}
