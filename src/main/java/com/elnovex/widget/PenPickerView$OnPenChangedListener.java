/*
 * Called by renderPreview and previewColor after each stored change.
 */
package com.elnovex.widget;

public interface PenPickerView$OnPenChangedListener {
    void onPenChanged();
}
