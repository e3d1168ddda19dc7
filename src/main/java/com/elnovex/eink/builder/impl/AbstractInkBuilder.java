package com.elnovex.eink.builder.impl;

import android.util.SparseArray;

import com.elnovex.dom.Document;
import com.elnovex.dom.Element;
import com.elnovex.dom.Value;
import com.elnovex.eink.builder.InkBuilder;
import com.elnovex.eink.builder.bridge.Bridge;
import com.elnovex.eink.builder.bridge.BridgeContext;
import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.GraphicsNodeFactory;
import com.elnovex.eink.data.UnknownNode;
import com.elnovex.util.NotImplementedException;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Walks between a node tree and an element tree through the bridges of a BridgeContext: node
 * bridges by element kind, style bridges by value key.
 */
public abstract class AbstractInkBuilder implements InkBuilder {
    private static final int UNKNOWN_ELEMENT = 32512;

    protected final BridgeContext context;

    protected AbstractInkBuilder(BridgeContext context) {
        this.context = context;
    }

    public final void registerBridge(Class klass, Bridge bridge) {
        context.register(klass, bridge);
    }

    /**
     * Builds the node of element with its style attributes and, unless its bridge already made
     * them, the nodes of its child elements. An element of an unknown kind is kept whole.
     */
    protected final GraphicsNode buildGraphicsNode(Element element) {
        Bridge bridge = context.getBridgeByType(element.getKind());
        if (bridge == null) {
            bridge = context.getBridgeByType(UNKNOWN_ELEMENT);
        }
        GraphicsNode node = bridge.toNode(null, element);
        if (node == null || node instanceof UnknownNode) {
            return node;
        }

        List attributes = new ArrayList();
        SparseArray values = element.getValues();
        for (int i = 0; i < values.size(); i++) {
            Bridge styleBridge = context.getBridgeByType(values.keyAt(i));
            if (styleBridge == null) {
                continue;
            }
            try {
                Object attribute = styleBridge.toObject((Value) values.valueAt(i));
                if (attribute != null) {
                    attributes.add(attribute);
                }
            } catch (NotImplementedException e) {
                // a node bridge: the value is node data, read by the node's own bridge
            }
        }
        if (!attributes.isEmpty()) {
            node.addAttributes(attributes.toArray());
        }

        if (node instanceof CompositeGraphicsNode
                && !((CompositeGraphicsNode) node).childIterator().hasNext()) {
            List children = new ArrayList();
            for (int i = 0; i < element.getChildCount(); i++) {
                GraphicsNode child = buildGraphicsNode(element.getChild(i));
                if (child != null) {
                    children.add(child);
                }
            }
            GraphicsNodeFactory.addChildren((CompositeGraphicsNode) node, children);
        }
        return node;
    }

    /**
     * Appends the element of node, with its style values and its children, to parent. Nodes of a
     * class without a bridge are left out.
     */
    protected final void writeNode(Document document, Element parent, GraphicsNode node) {
        Bridge bridge = context.getBridge(node);
        if (bridge == null && node instanceof UnknownNode) {
            bridge = context.getBridgeByType(UNKNOWN_ELEMENT);
        }
        if (bridge == null) {
            return;
        }
        Element element = bridge.toElement(document, node);
        parent.appendChild(element);
        if (node instanceof UnknownNode) {
            return;
        }

        Object[] attributes = node.getAttributes(Object.class);
        for (int i = 0; i < attributes.length; i++) {
            Bridge styleBridge = context.getBridge(attributes[i]);
            if (styleBridge != null) {
                Value value = styleBridge.toValue(attributes[i]);
                if (value != null) {
                    element.setValue(styleBridge.getElementType(), value);
                }
            }
        }

        if (node instanceof CompositeGraphicsNode) {
            ListIterator it = ((CompositeGraphicsNode) node).childIterator();
            while (it.hasNext()) {
                writeNode(document, element, (GraphicsNode) it.next());
            }
        }
    }
}
