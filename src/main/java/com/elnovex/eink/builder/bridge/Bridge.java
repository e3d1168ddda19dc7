package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.dom.Value;
import com.elnovex.eink.builder.dom.Name;
import com.elnovex.eink.data.GraphicsNode;

/**
 * One bridge converts one element type, either as a node or as a style value.
 */
public interface Bridge extends Name {
    
    /** Returns the element type that this bridge can handle */
    int getElementType();
    
    /** Constructs a graphics node from an element. The element MUST match the one of
     * GraphicsNode. */
    GraphicsNode toNode(GraphicsNode node, Element element);

    /**
     * Inverse of toNode: creates a new element in document for node.
     */
    Element toElement(Document document, GraphicsNode node);
    
    /** Constructs an element value from an object. The object MUST match the one of 
     * the stylistic attribute. */
    Value toValue(Object object);
    
    /** Constructs an attribute from an element value. The attribute MUST match the one of
     * the stylistic attribute. */
    Object toObject(Value value);
}
