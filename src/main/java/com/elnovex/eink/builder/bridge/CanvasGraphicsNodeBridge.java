/*
 * Converts canvas nodes to elements that carry the canvas size under key 112 as bounds, and builds
 * canvas nodes back from them.
 */
package com.elnovex.eink.builder.bridge;

import android.graphics.RectF;

import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.dom.FloatArrayValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.data.CanvasGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.impl.CanvasGraphicsNodeImpl;
import com.elnovex.eink.style.LayoutRectF;

public class CanvasGraphicsNodeBridge extends AbstractBridge {
    @Override
    public final int getElementType() {
        return 2048;
    }
    
    @Override
    public final GraphicsNode toNode(GraphicsNode node, Element element) {
        // A new node is always made, and the node argument is ignored.
        CanvasGraphicsNode graphicsNode = new CanvasGraphicsNodeImpl();
        Value value = element.getValue(112);
        if (value != null) {
            float[] bounds = value.getFloats();
            // Indices 2 and 3 are read as width and height, matching the {0, 0, width, height}
            // array written below. A 300 by 200 canvas therefore round-trips to size 300, 200. The
            // array needs at least four floats.
            graphicsNode.setSize(bounds[2], bounds[3]);
        }
        return graphicsNode;
    }
    
    @Override
    public final Element toElement(Document document, GraphicsNode node) {
        Element element = document.createElement(getElementType());
        CanvasGraphicsNode graphicsNode = (CanvasGraphicsNode) node;
        Object object = graphicsNode.getAttribute(LayoutRectF.class);
        if (object != null) {
            RectF layoutRect = ((LayoutRectF) object).getRect();
            // An empty layout rectangle is set to 0, 0, width, height; in this branch no key 112
            // is written to the element.
            if (layoutRect.isEmpty()) {
                layoutRect.left = 0;
                layoutRect.top = 0;
                layoutRect.right = graphicsNode.getWidth();
                layoutRect.bottom = graphicsNode.getHeight();
            }
        } else {
            float[] bounds = new float[] { 0, 0, graphicsNode.getWidth(), graphicsNode.getHeight() };
            element.setValue(112, new FloatArrayValue(bounds));
        }
        
        return element;
    }
}
