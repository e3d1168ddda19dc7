/*
 * Defines a panel of indexed pens, each with a color and a width, plus a current-pen selection.
 * Implementations can be attached to a PenManager with a Callback, and they receive a Context on
 * attach and when an Intent arrives.
 */
package com.elnovex.penpanel;

import android.content.Context;
import android.content.Intent;

public interface PenPanel {

    void onAttach(Context context);

    void handleIntent(Context context, Intent intent);
    
    interface Callback {
        /**
         * Delivers a Context to the party that registered this callback.
         */
        void onContextReady(Context packageContext);
    }
    
    interface Pen {

        int getColor();

        float getPenWidth();
    }

    /**
     * Reports success as a boolean; both implementations shown return false.
     */
    boolean attach(PenManager penManager, Callback callback);

    void setPen(int index, Pen pen);

    Pen getPen(int index);

    Pen getCurrentPen();

    void setCurrentPen(int index);

    int getCurrentPenIndex();

    void updatePen(int index, Pen newPen);

    String getName();

    Pen[] getPens();

    int getPenCount();
}
