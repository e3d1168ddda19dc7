/*
 * Event that exposes a single graphics node and a node sequence alongside its type.
 */
package com.elnovex.eink.data.event;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;

public interface AttributeEvent extends Event {

	public NodeSequence getNodes();
	
	public GraphicsNode getNode();
}
