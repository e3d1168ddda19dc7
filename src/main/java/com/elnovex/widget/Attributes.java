package com.elnovex.widget;

import java.util.HashMap;

/**
 * Named settings of an InkView (stroke colour and width, text block scroll); the listener hears of
 * every change.
 */
public class Attributes {
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    private Attributes$AttributesChangeListener listener;

    /**
     * 0 when the value is not set.
     */
    public final int getInt(String key) {
        Object value = values.get(key);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public final float getFloat(String key) {
        Object value = values.get(key);
        return value == null ? 0 : ((Number) value).floatValue();
    }

    public final void setAttribute(String key, Object value) {
        values.put(key, value);
        if (listener != null) {
            listener.onAttributesChanged();
        }
    }

    public final void setListener(Attributes$AttributesChangeListener listener) {
        this.listener = listener;
    }
}
