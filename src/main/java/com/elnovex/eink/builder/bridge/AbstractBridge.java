/*
 * Base bridge whose four conversions all throw NotImplementedException. Subclasses override only
 * the pair they support: toNode and toElement for nodes, or toValue and toObject for style
 * attributes.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.dom.Value;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.util.NotImplementedException;

/**
 * getElementType is left for each subclass to supply.
 */
public abstract class AbstractBridge implements Bridge {
    @Override
    public GraphicsNode toNode(GraphicsNode node, Element element) {
        throw new NotImplementedException();
    }
    
    @Override
    public Element toElement(Document document, GraphicsNode node) {
        throw new NotImplementedException();
    }
    
    @Override
    public Value toValue(Object object) {
        throw new NotImplementedException();
    }
    
    @Override
    public Object toObject(Value value) {
        throw new NotImplementedException();
    }
}
