package com.elnovex.penpanel;

import android.content.Context;

import com.elnovex.widget.PenPickerView;

import java.util.HashMap;

/**
 * Keeps the pen panel of each package that requested the pen. A package without one sees a single
 * fixed pen.
 */
public final class PenManager {
    private static final PenManager instance = new PenManager();

    private final HashMap<String, PenPanel> panels = new HashMap<String, PenPanel>();

    private final PenPanel nullPanel = new NullPenPanel();

    private PenManager() {
    }

    public static PenManager getInstance() {
        return instance;
    }

    /**
     * With use, the package gets its pen panel (kept from an earlier request); without, its panel
     * is hidden and dropped.
     */
    public synchronized void requestPen(Context context, String packageName, boolean use) {
        PenPanel panel = panels.get(packageName);
        if (use) {
            if (panel == null) {
                panel = new PenPickerView(context, packageName);
                panel.attach(this, null);
                panels.put(packageName, panel);
            }
        } else if (panel != null) {
            panel.onAttach(context);
            panels.remove(packageName);
        }
    }

    private synchronized PenPanel getPanel(String packageName) {
        PenPanel panel = panels.get(packageName);
        return panel == null ? nullPanel : panel;
    }

    public int getPenCount(String packageName) {
        return getPanel(packageName).getPenCount();
    }

    public PenPanel.Pen getPen(String packageName, int index) {
        return getPanel(packageName).getPen(index);
    }

    public PenPanel.Pen getCurrentPen(String packageName) {
        return getPanel(packageName).getCurrentPen();
    }

    public int getCurrentPenIndex(String packageName) {
        return getPanel(packageName).getCurrentPenIndex();
    }

    public void setPen(String packageName, int index, PenPanel.Pen pen) {
        getPanel(packageName).setPen(index, pen);
    }

    public void setCurrentPen(String packageName, int index) {
        getPanel(packageName).setCurrentPen(index);
    }

    public PenPanel.Pen[] getAllPen(String packageName) {
        return getPanel(packageName).getPens();
    }

    /**
     * The pen becomes the panel's pen at index unless the user already changed that pen.
     */
    public void setDefault(String packageName, int index, PenPanel.Pen pen) {
        getPanel(packageName).updatePen(index, pen);
    }
}
