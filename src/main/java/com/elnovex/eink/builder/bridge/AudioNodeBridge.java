/*
 * Converts audio nodes to elements whose key 560 holds the source path, and converts such elements
 * back into nodes.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.dom.Value;
import com.elnovex.eink.data.AudioNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.impl.AudioNodeImpl;
import com.elnovex.util.ValueUtils;

public class AudioNodeBridge extends AbstractBridge {

    @Override
    public final int getElementType() {
        return 2320;
    }
    
    @Override
    public final GraphicsNode toNode(GraphicsNode node, Element element) {
        // Without key 560 the given node comes back unchanged, and it may be null.
        Value source = element.getValue(560);
        if (source != null) {
            String path = ValueUtils.toString(source);
            if (node == null) {
                node = GraphicsNodeFactory.newAudioNode();
            }
            
            ((AudioNode) node).setSource(path);
            ((AudioNodeImpl) node).value = source;
        }

        return node;
    }
    
    @Override
    public final Element toElement(Document document, GraphicsNode node) {
        String path = ((AudioNode) node).getSource();
        Element element = document.createElement(getElementType());

        // Only the path is written; no other node state reaches the element.
        element.setValue(560, ValueUtils.toValue(path));

        return element;
    }
}
