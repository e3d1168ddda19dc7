/*
 * Centered bottom bar holding two drawable-backed buttons, a delete-styled one on the left and an
 * edit-styled one on the right. Callers attach click handlers through the setters, and the right
 * button can be hidden.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.oa.android.app.R;
import cn.oa.android.util.UiUtil;

public class NewBottomLay extends LinearLayout {

    private Context context;
    private Button leftButton;
    private Button rightButton;

    public NewBottomLay(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public NewBottomLay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.bottom_lay_background);

        rightButton = new Button(context);
        rightButton.setBackgroundResource(R.drawable.bottom_lay_edit);
        leftButton = new Button(context);
        leftButton.setBackgroundResource(R.drawable.bottom_lay_delete);

        // The left button's 80 dp right margin is the gap between the two buttons; the right
        // button gets LinearLayout's default wrap-content params.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, UiUtil.dip2px(context, 80f), 0);
        addView(leftButton, lp);
        addView(rightButton);
    }

    public final void setRightListener(OnClickListener clickListener) {
        rightButton.setOnClickListener(clickListener);
    }

    /**
     * GONE removes the button from the layout rather than only making it invisible.
     */
    public final void hideRightButton() {
        rightButton.setVisibility(View.GONE);
    }

    public final void setLeftListener(OnClickListener clickListener) {
        leftButton.setOnClickListener(clickListener);
    }
}
