package com.elnovex.widget.ui;

/**
 * Defines the callback that is called when a user selects a word. An
 * instance of this interface can be passed to a WordSelection
 * using the setOnWordSelectionListener method.
 */
public interface WordSelection$OnWordSelectionListener {
    /**
     * Called when selection is made.
     */
    void onSelectionChanged();

    /**
     * Called when selection is cleared.
     */
    void onSelectionCleared();
}
