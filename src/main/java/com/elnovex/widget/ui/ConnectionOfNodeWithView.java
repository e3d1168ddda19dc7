package com.elnovex.widget.ui;

/**
 * 类功能说明    表示一个 InkView 和一个音频 UI 的连接. 在音频图元的选择状态变化时调用.
 *
 */
public interface ConnectionOfNodeWithView {
    /**
     * Carries no node, so implementers read the selection state themselves; called once per node
     * that changed.
     */
    public void onAudioSelectionChanged();
}
