/*
 * Holds the audio graphics nodes of an AudioOnlyUI and clears their selection. takeSelectedNodes
 * walks the list, skips the node to keep, and unselects and collects every other node whose
 * AudioSelected flag is 1. AudioOnlyUI sends one notification for each node this returns.
 */
package com.elnovex.widget.ui;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.style.AudioSelected;

import java.util.ArrayList;
import java.util.List;

/**
* 类功能说明    音频图元的集合.
*
*/
public class AudioOnlyUI$AudioViewCollection {
    private List views;
    final AudioOnlyUI owner;

    /**
     * 创建一个新的 AudioViewCollection
     */
    protected AudioOnlyUI$AudioViewCollection(AudioOnlyUI o) {
        owner = o;
        views = new ArrayList();
    }

    /**
     * <p>找到除参数选择图元之外所有选中的图元，并清除选中状态.</p>
     *
     * @param node 要保持选中状态的图元
     *
     * @return 除参数选择图元之外所有选中的图元的集合
     */
    public final GraphicsNode[] takeSelectedNodes(GraphicsNode node) {
        List selectedNodes = new ArrayList();
        for (GraphicsNode n : (List<GraphicsNode>) views) {
            // The skip compares by identity, so only the exact node passed in keeps its selection;
            // with null, no node is skipped.
            if (n == node) continue;
            AudioSelected sel = (AudioSelected) n.getAttribute(AudioSelected.class);
            // Returns null at the first node that has no AudioSelected attribute.
            if (sel == null) return null;
            if (sel.getSelected() == 1) {
                sel.setSelected(0);
                selectedNodes.add(n);
            }
        }
        return (GraphicsNode[]) selectedNodes.toArray(new GraphicsNode[0]);
    }
}
