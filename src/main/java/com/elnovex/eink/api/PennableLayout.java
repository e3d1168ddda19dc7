/*
 * An InkView whose stroke color and width follow the current pen. While attached to a window it
 * listens for a pen-switch broadcast, then reads the pen's color and width for its own package.
 */
package com.elnovex.eink.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;

import com.elnovex.util.PenUtils;
import com.elnovex.widget.InkView;

public class PennableLayout extends InkView {
    public PennableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PennableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void setStrokeColor(int color) {
        super.setStrokeColor(color);
    }

    @Override
    public final void setStrokeWidth(float width) {
        super.setStrokeWidth(width);
    }

    /**
     * Each layout has a single receiver instance, so the one registered on attach is the same one
     * unregistered on detach.
     */
    private final BroadcastReceiver switchPenReceiver = new SwitchPenReceiver(this);

    /**
     * The pen-switch broadcast comes from the pen panel of another process while the layout is
     * shown.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The exported flag lets broadcasts sent by other apps reach this receiver.
        getContext().registerReceiver(switchPenReceiver, new IntentFilter("com.elnovex.SWITCHPENFINISH"),
                Context.RECEIVER_EXPORTED);
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(switchPenReceiver);
        super.onDetachedFromWindow();
    }

    /**
     * Selection modes with fixed integer codes, INTERSECT as 0 and MOSTLY_IN as 1, exposed through
     * value.
     */
    public static enum SelectMode {
        INTERSECT(0),
        MOSTLY_IN(1);

        public final int value;

        private SelectMode(int value) {
            this.value = value;
        }
    }

    /**
     * A static nested class that holds an explicit reference to its layout rather than capturing
     * one implicitly.
     */
    static class SwitchPenReceiver extends BroadcastReceiver {
        final PennableLayout layout;

        SwitchPenReceiver(PennableLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action must equal the filter string exactly; any other action leaves the pen
            // settings unchanged.
            if (intent.getAction().equals("com.elnovex.SWITCHPENFINISH")) {
                layout.setStrokeColor(PenUtils.getCurrentPenColor(layout.getContext().getPackageName()));
                layout.setStrokeWidth(PenUtils.getCurrentPenWidth(layout.getContext().getPackageName()));
            }
        }
    }
}
