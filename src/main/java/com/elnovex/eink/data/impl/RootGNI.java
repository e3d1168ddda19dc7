/*
 * Acts as the top of a node tree and forwards every structural and attribute change to its first
 * child that is a CompositeGraphicsNodeImpl. Each forwarding method looks that child up again on
 * every call by scanning the children in order. When no such child exists the method does nothing,
 * so changes made before a composite child is added are dropped. The root also hands out
 * increasing integer ids through an atomic counter.
 */
package com.elnovex.eink.data.impl;

import com.elnovex.eink.data.CompositeGraphicsNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.RootGraphicsNode;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class RootGNI extends FlattenableNode implements RootGraphicsNode {
    /**
     * Starts at 0, so the first id from nextId is 1; atomic increments keep ids distinct when
     * called from several threads.
     */
    private AtomicInteger counter = new AtomicInteger();

    @Override
    public final CompositeGraphicsNode getCompositeNode() {
        return findCompositeImpl();
    }

    @Override
    public final RootGraphicsNode getRoot() {
        return this;
    }

    @Override
    final void setResetDirtyListener(OnResetDirtyListener listener) {
        // The listener is stored on this node first and then copied to the composite child if one
        // exists; a composite child added later does not receive it from here.
        super.setResetDirtyListener(listener);

        CompositeGraphicsNodeImpl cgni = findCompositeImpl();
        if (cgni != null) {
            cgni.setResetDirtyListener(listener);
        }
    }

    @Override
    final void reconcile(NodeSequence oldSequence, NodeSequence newSequence) {
        CompositeGraphicsNodeImpl cgni = findCompositeImpl();
        if (cgni != null) {
            cgni.reconcile(oldSequence, newSequence);
        }
    }

    @Override
    final void appendNodes(NodeSequence sequence) {
        CompositeGraphicsNodeImpl cgni = findCompositeImpl();
        if (cgni != null) {
            cgni.appendNodes(sequence);
        }
    }

    @Override
    final void insertNodes(int index, NodeSequence sequence) {
        CompositeGraphicsNodeImpl cgni = findCompositeImpl();
        if (cgni != null) {
            cgni.insertNodes(index, sequence);
        }
    }

    @Override
    final void removeNodes(NodeSequence sequence) {
        CompositeGraphicsNodeImpl cgni = findCompositeImpl();
        if (cgni != null) {
            cgni.removeNodes(sequence);
        }
    }

    @Override
    final void reattachNodes(NodeSequence sequence) {
        CompositeGraphicsNodeImpl cgni = findCompositeImpl();
        if (cgni != null) {
            cgni.reattachNodes(sequence);
        }
    }

    @Override
    public final void setAttributes(NodeSequence ns, Object[] attrs) {
        CompositeGraphicsNodeImpl cgni = findCompositeImpl();
        if (cgni != null) {
            cgni.setAttributes(ns, attrs);
        }
    }

    /**
     * Returns the first child that is a composite node, or null if there is none.
     */
    private CompositeGraphicsNodeImpl findCompositeImpl() {
        CompositeGraphicsNodeImpl ret = null;

        for (GraphicsNode gn : (Iterable<GraphicsNode>) children) {
            if (gn instanceof CompositeGraphicsNodeImpl) {
                ret = (CompositeGraphicsNodeImpl) gn;
                break;
            }
        }

        return ret;
    }

    /**
     * Returns 1, 2, 3 and so on; ids repeat only after the int counter wraps past
     * Integer.MAX_VALUE to negative values.
     */
    final int nextId() {
        return counter.incrementAndGet();
    }
}
