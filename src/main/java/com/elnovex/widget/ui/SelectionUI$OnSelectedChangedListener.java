/*
 * Receives selection reports: one node, several nodes or none after each notification, and resets
 * when cleared.
 */
package com.elnovex.widget.ui;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;

public interface SelectionUI$OnSelectedChangedListener {

    void onNodeSelected(GraphicsNode node);

    void onSelectionChanged(NodeSequence nodes);

    void onSelectionEmpty();

    void onSelectionReset();
}
