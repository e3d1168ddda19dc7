/*
 * Converts character nodes to elements that hold their text as a char array under key 576, and
 * converts such elements back.
 */
package com.elnovex.eink.builder.bridge;

import com.elnovex.dom.CharArrayValue;
import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.dom.Value;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.draft.CharNode;

public class CharNodeBridge extends AbstractBridge {
    
    @Override
    public final int getElementType() {
        return 2128;
    }
    
    @Override
    public final GraphicsNode toNode(GraphicsNode node, Element element) {
        Value value = element.getValue(576);
        if (value != null) {
            // The value must be a CharArrayValue. Without key 576 the given node is returned as
            // is, and it may be null.
            String text = ((CharArrayValue) value).toString();
            if (node == null) {
                node = GraphicsNodeFactory.newCharNode();
            }
            ((CharNode) node).setText(text);
        }
        return node;
    }
    
    @Override
    public final Element toElement(Document document, GraphicsNode node) {
        String text = ((CharNode) node).getText();
        Element element = document.createElement(getElementType());
        char[] data = text.toCharArray();
        // The same char array goes both into the document's shared char store and into the
        // element, and the text must not be null.
        document.appendChars(data);
        element.setValue(576, new CharArrayValue(data));

        return element;
    }
}
