/*
 * Audio UI that handles no touches itself and forwards audio selection changes to the view's
 * connection. setView takes the connection from the InkView and detach drops it, so
 * updateAudioSelection sends notifications only between those two calls. On deselection it first
 * asks audioViews to unselect the other selected nodes.
 */
package com.elnovex.widget.ui;

import android.view.MotionEvent;
import android.view.View;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.widget.InkView;
import com.elnovex.widget.UI$AbstractUI;

/**
 * 音频的UI支持类.
 *
 */
public class AudioOnlyUI extends UI$AbstractUI {
    
    protected AudioOnlyUI$AudioViewCollection audioViews;
    
    private ConnectionOfNodeWithView connection;

    /**
     * 创建一个AudioOnlyUI
     */
    public AudioOnlyUI() {
        audioViews = new AudioOnlyUI$AudioViewCollection(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setView(InkView view) {
        super.setView(view);
        connection =view.getConnection();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void reset() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void detach() {
        // Cleared before the parent detach, so selection updates made after detaching send no
        // notifications.
        connection = null;
        super.detach();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Never consumes the event, so a CompositeUI keeps passing it to later UIs.
        return false;
    }

    /**
     * <p>更新音频图元的选择状态，并通知连接.</p>
     *
     * @param node 选中的音频图元
     * @param selected 选择状态
     */
    public final void updateAudioSelection(GraphicsNode node, boolean selected) {
        if (selected) {
            if (connection != null && node != null) {
                connection.onAudioSelectionChanged();
            }
        } else {
            // Example: if two other nodes were selected, both are unselected here and the loop
            // below notifies twice.
            GraphicsNode[] selectedNodes = audioViews.takeSelectedNodes(node);
            if (connection != null && selectedNodes.length > 0) {
                int length = selectedNodes.length;
                for (int i = 0; i < length; i++) {
                    connection.onAudioSelectionChanged();
                }
            }
        }
    }
}
