/*
 * Attributes calls this after every setAttribute, even when the value is unchanged.
 */
package com.elnovex.widget;

public interface Attributes$AttributesChangeListener {
    void onAttributesChanged();
}
