/*
 * Event that exposes target and related nodes, the previous and new node sequences, a short
 * change-type code and a raw attribute map.
 */
package com.elnovex.eink.data.event;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;

import java.util.HashMap;

public interface MutationEvent extends Event {

	public GraphicsNode getTargetNode();
	
	public GraphicsNode getRelatedNode();
	
	public NodeSequence getPrevNodes();
	
	public NodeSequence getNewNodes();
	
	public short getChangeType();
	
	public HashMap getAttributes();
}
