/*
 * Touch handler for the title-bar button layout: it shows the pressed skin while the finger is
 * down and, on release, restores the normal skin and asks the activity to confirm exit.
 */
package cn.oa.android.app.pms;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.oa.android.app.widget.Skin;

class SentCommentActivity$2
        implements View.OnTouchListener
{
    final SentCommentActivity activity;
    /**
     * The layout whose background is swapped; onCreate passes the same view this listener is
     * attached to.
     */
    private final RelativeLayout layout;
    
    SentCommentActivity$2(SentCommentActivity activity, RelativeLayout layout)
    {
        this.activity = activity;
        this.layout = layout;
    }
    
    /**
     * Returning true consumes every event, so the exit
     * runs on release from here, not from a click listener.
     */
    public boolean onTouch(View view, MotionEvent event)
    {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.layout.setBackgroundResource(Skin.buttonPressedBackground);
        }
        if (action == MotionEvent.ACTION_UP)
        {
            this.layout.setBackgroundResource(Skin.buttonBackground);
            this.activity.confirmExit();
        }
        return true;
    }
}
