package com.elnovex.widget.ui;

import com.elnovex.eink.data.AudioNode;
import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.draft.CharNode;
import com.elnovex.eink.data.draft.TextBlockNode;
import com.elnovex.eink.data.impl.ArrayNodeSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Selected nodes plus a changed flag. Edits set the flag, and only clearChanged resets it, so
 * callers notify and then clear.
 */
public class SelectionUI$SelectionState {

    private boolean changed;

    /**
     * Nodes already present are skipped. The list never holds duplicates, and re-adding a node
     * does not set changed.
     */
    final void addNodes(List list) {
        for (GraphicsNode graphicsnode : (List<GraphicsNode>) list) {
            if(!nodes.contains(graphicsnode)) {
                nodes.add(graphicsnode);
                changed = true;
            }
        }
    }

    final void clearAll() {
        // In view mode 1 the reset is sent even when nothing is selected.
        if(hasNodes() || owner.getView() != null && owner.getView().getMode() == 1) {
            nodes.clear();
            changed = true;
            SelectionUI$OnSelectedChangedListener onselectedchangedlistener = owner.selectionListener;
            if(onselectedchangedlistener != null) {
                onselectedchangedlistener.onSelectionReset();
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

    /**
     * Character nodes are replaced by their enclosing text block, added once. Audio nodes are
     * dropped. E.g. three characters of one block give a single onNodeSelected with that block.
     */
    final void notifySelection() {
        NodeSequence nodesequence = new ArrayNodeSequence(nodes);
        List list = new ArrayList();
        for(int i = 0; i < nodesequence.size(); i++) {
            GraphicsNode graphicsnode = nodesequence.getNode(i);
            if(graphicsnode instanceof CharNode) {
                GraphicsNode parent = findTextBlock(graphicsnode);
                if(parent != null && !list.contains(parent)) {
                    list.add(parent);
                }
            } else if(!(graphicsnode instanceof AudioNode)) {
                list.add(graphicsnode);
            }
        }
        NodeSequence selectnodes = new ArrayNodeSequence(list);
        owner.onSelectionSet(selectnodes);
        if(owner.selectionListener != null) {
            int i = selectnodes.size();
            if(i == 1) {
                owner.selectionListener.onNodeSelected(selectnodes.getNode(0));
            } else if(i == 0) {
                owner.selectionListener.onSelectionEmpty();
            } else {
                owner.selectionListener.onSelectionChanged(selectnodes);
            }
        }
    }

    /**
     * Returns the nearest TextBlockNode ancestor, or the node itself if there is none. The result
     * is never null.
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

    /**
     * A null node leaves the selection untouched. The reset callback fires before the new node is
     * added.
     */
    final void setNode(GraphicsNode node) {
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

    protected SelectionUI$SelectionState(SelectionUI cls) {
        super();
        owner = cls;
        nodes = new ArrayList();
        changed = false;
    }
}
