package com.elnovex.eink.data;

import com.elnovex.dom.Element;
import com.elnovex.eink.data.impl.GraphicsNodeImpl;

/**
 * Keeps an element that no bridge reads, so that it is written back unchanged.
 */
public class UnknownNode extends GraphicsNodeImpl {
    private final Element element;

    public UnknownNode(Element element) {
        this.element = element;
    }

    public final Element getElement() {
        return element;
    }
}
