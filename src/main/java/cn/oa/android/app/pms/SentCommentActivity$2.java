package cn.oa.android.app.pms;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.oa.android.app.widget.Skin;

class SentCommentActivity$2
        implements View.OnTouchListener
{
    final SentCommentActivity activity;
    private final RelativeLayout layout;
    
    SentCommentActivity$2(SentCommentActivity activity, RelativeLayout layout)
    {
        this.activity = activity;
        this.layout = layout;
    }
    
    /**
     * Action 0 is ACTION_DOWN and 1 is ACTION_UP. Returning true consumes every event, so the exit
     * runs on release from here, not from a click listener.
     */
    public boolean onTouch(View view, MotionEvent event)
    {
        int action = event.getAction();
        if (action == 0) {
            this.layout.setBackgroundResource(Skin.buttonPressedBackground);
        }
        if (action == 1)
        {
            this.layout.setBackgroundResource(Skin.buttonBackground);
            this.activity.confirmExit();
        }
        return true;
    }
}
