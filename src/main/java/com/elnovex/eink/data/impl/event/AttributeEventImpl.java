/*
 * Event about attribute values, built either for one node with type code 1 or for a sequence of
 * nodes with type code 5. Only the matching getter returns a value: getNode gives null for a
 * sequence event, and getNodes gives null for a single-node event.
 */
package com.elnovex.eink.data.impl.event;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.event.AttributeEvent;

public class AttributeEventImpl extends AbstractEvent implements AttributeEvent {
    private GraphicsNode node;
    private Object[] values;
    private GraphicsNode relatedNode;
    final short attributeType;
    private NodeSequence sequence;
    
    public AttributeEventImpl(GraphicsNode node, GraphicsNode relatedNode, Object[] values) {
        super((short) 1);
        
        this.node = node;
        this.values = values;
        this.relatedNode = relatedNode;      
        attributeType = 1;
    }
    public AttributeEventImpl(NodeSequence ns, Object[] values) {
        super((short) 5);
        this.sequence = ns;
        this.values = values; 
        attributeType = 1;
    }
    @Override
    public final GraphicsNode getNode() {
        return node;
    }
    @Override
    public final NodeSequence getNodes(){
        return this.sequence;
    }

}
