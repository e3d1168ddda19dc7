/*
 * Keeps image bytes in the document's byte-array list and stores only the list index under key 544
 * of the element. When reading, it decodes a Bitmap from those bytes.
 */
package com.elnovex.eink.builder.bridge;

import android.graphics.Bitmap;

import com.elnovex.dom.ByteArrayValue;
import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.dom.IntValue;
import com.elnovex.dom.Value;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.ImageNode;
import com.elnovex.eink.data.impl.ImageNodeImpl;
import com.elnovex.util.ValueUtils;

import java.util.List;

public class ImageNodeBridge extends AbstractBridge {
    @Override
    public final int getElementType() {
        return 2192;
    }
    
    @Override
    public final GraphicsNode toNode(GraphicsNode node, Element element) {
        Value value = element.getValue(544);
        if (value != null) {
            Document document = element.getDocument();
            List list = document.getByteArrays();
            int index = value.getInt();
            // An index outside the list is skipped: with two stored arrays, index 2 leaves the
            // node unchanged, and it may be null.
            if (index >= 0 && index < list.size()) {
                ByteArrayValue data = new ByteArrayValue((byte[]) list.get(index));
                Bitmap bitmap = ValueUtils.toBitmap(data);
                if (node == null) {
                    node = GraphicsNodeFactory.newImageNode();
                }
                ((ImageNode) node).setBitmap(bitmap);
                ((ImageNodeImpl) node).value = data;
            }
        }

        return node;
    }
    
    @Override
    public final Element toElement(Document document, GraphicsNode node) {
        Element element = document.createElement(getElementType());
        
        Value value = ((ImageNodeImpl) node).value;
        // Without kept bytes the bitmap is encoded first. Each call adds its bytes as a new list
        // entry, so writing the same node twice stores them twice.
        if (value == null) {
            Bitmap bitmap = ((ImageNode) node).getBitmap();
            value = ValueUtils.toValue(bitmap);
            int index = document.addByteArray(value.getBytes());
            value = new IntValue(index);
        } else {
            int index = document.addByteArray(value.getBytes());
            value = new IntValue(index);
        }
        
        element.setValue(544, value);

        return element;
    }
}
