package com.elnovex.eink.data;

import com.elnovex.eink.data.event.EventListener;
import com.elnovex.eink.util.AttributeSet;

/**
 * A node of the ink document tree, holding at most one attribute per attribute class.
 */
public interface GraphicsNode extends Cloneable {
    CompositeGraphicsNode getParent();

    RootGraphicsNode getRoot();

    GraphicsNode getNextSibling();

    /**
     * The node's id within its root; 0 until the node is attached under a root.
     */
    int getDepth();

    void addAttribute(Object attribute);

    void addAttributes(Object[] attributes);

    Object getAttribute(Class type);

    Object[] getAttributes(Class type);

    AttributeSet getAttributeSet();

    void clearAttributes(Object[] attributes);

    boolean isVisible();

    boolean isSelected();

    void addEventListener(EventListener listener);

    void dispose();

    Object clone();
}
