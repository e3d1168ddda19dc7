/*
 * Holds the raw selected nodes for one SelectionUI and a changed flag that callers check, then
 * clear after notifySelection; it also tells the owner's listener about resets and the final
 * selection.
 */
package com.elnovex.widget.ui;

import com.elnovex.eink.data.AudioNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.data.impl.ArrayNodeSequence;

import java.util.ArrayList;
import java.util.List;

public class SelectionUI$SelectionState {

    private boolean changed;

    final void addNodes(List list) {
        // Duplicates are skipped by a linear contains check; e.g. nodes [A] plus [A, B] adds B and
        // sets changed, while [A] alone leaves changed false.
        for (GraphicsNode node : (List<GraphicsNode>) list) {
            if(!nodes.contains(node)) {
                nodes.add(node);
                changed = true;
            }
        }
    }

    final void clearAll() {
        // && binds tighter, so this runs when nodes exist, or when the view exists with mode 1; in
        // that mode even an empty selection sets changed and fires onSelectionReset.
        if(hasNodes() || owner.getView() != null && owner.getView().getMode() == 1) {
            nodes.clear();
            changed = true;
            SelectionUI$OnSelectedChangedListener listener = owner.selectionListener;
            if(listener != null) {
                listener.onSelectionReset();
            }
        }
    }

    final void clearChanged() {
        changed = false;
    }

    final boolean hasNodes() {
        return !nodes.isEmpty();
    }

    final boolean isChanged() {
        return changed;
    }

    final void notifySelection() {
        // The listener sees a mapped list: each CharNode becomes its TextBlockNode once, and audio
        // nodes are dropped. E.g. [c1, c2 in block B, audio] gives [B], so onNodeSelected(B);
        // nodes itself is unchanged.
        NodeSequence sequence = new ArrayNodeSequence(nodes);
        List list = new ArrayList();
        for(int i = 0; i < sequence.size(); i++) {
            GraphicsNode node = sequence.getNode(i);
            if(node instanceof CharNode) {
                GraphicsNode parent = findTextBlock(node);
                if(parent != null && !list.contains(parent)) {
                    list.add(parent);
                }
            } else if(!(node instanceof AudioNode)) {
                list.add(node);
            }
        }
        NodeSequence selected = new ArrayNodeSequence(list);
        owner.onSelectionSet(selected);
        if(owner.selectionListener != null) {
            int count = selected.size();
            if(count == 1) {
                owner.selectionListener.onNodeSelected(selected.getNode(0));
            } else if(count == 0) {
                owner.selectionListener.onSelectionEmpty();
            } else {
                owner.selectionListener.onSelectionChanged(selected);
            }
        }
    }

    /**
     * Returns the nearest TextBlockNode ancestor, or the node itself when there is none.
     */
    private static GraphicsNode findTextBlock(GraphicsNode textNode) {
        GraphicsNode textNodeReturn = textNode;
        for (GraphicsNode parent = textNode.getParent(); parent != null; parent = parent
                .getParent()) {
            if (parent instanceof TextBlockNode) {
                textNodeReturn = parent;
                break;
            }
        }
        return textNodeReturn;
    }

    final void setNode(GraphicsNode node) {
        // Null is ignored; otherwise the selection becomes just this node, and changed is set even
        // if it was already the only one.
        if(node != null) {
            nodes.clear();
            if(owner.selectionListener != null) {
                owner.selectionListener.onSelectionReset();
            }
            nodes.add(node);
            changed = true;
        }
    }

    List nodes;
    final SelectionUI owner;

    protected SelectionUI$SelectionState(SelectionUI ui) {
        super();
        owner = ui;
        nodes = new ArrayList();
        changed = false;
    }
}
