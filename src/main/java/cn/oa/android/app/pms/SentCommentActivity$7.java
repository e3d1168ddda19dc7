package cn.oa.android.app.pms;

import android.view.MotionEvent;
import android.view.View;

import cn.oa.android.app.widget.Skin;

class SentCommentActivity$7
        implements View.OnTouchListener
{
    final SentCommentActivity activity;
    
    SentCommentActivity$7(SentCommentActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Swaps only the pressed and normal backgrounds on down and up. Returning false leaves
     * the event to the click listener.
     */
    public boolean onTouch(View view, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.activity.sendButton.setBackgroundResource(Skin.buttonBackground);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.sendButton.setBackgroundResource(Skin.buttonPressedBackground);
        }
        return false;
    }
}
