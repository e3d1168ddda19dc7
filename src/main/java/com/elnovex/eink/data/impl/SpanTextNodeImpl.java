/*
 * Concrete span text node: a FlattenableNode constructed with its flag argument set to true.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.SpanTextNode;

public class SpanTextNodeImpl extends FlattenableNode implements SpanTextNode {
    public SpanTextNodeImpl() {
        super(true);
    }
}
