/*
 * Tab bar that turns a Navigation list into equal-width buttons, with an indicator image that
 * slides under the selected one. setItems builds the buttons and sizes the indicator, and must run
 * before setCurrentTab. Each button's ItemListen calls setCurrentTab and then the
 * TabBottomListener set through setTabBottomListener. setCurrentTab recolors the buttons and
 * animates the indicator from the previous index.
 */
package cn.oa.android.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.R;

import java.util.List;

public class MyTabLayout extends RelativeLayout {
    private Context context;
    private ImageView indicator;

    private int offset = 0;
    private int currentIndex = 0;
    private int itemWidth;
    private int step;
    private LinearLayout tabContainer;
    TabBottomListener listener;

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.my_tab_layout, this, true);
        // The context must be an Activity, since it is cast here and again in setItems to read the
        // screen width.
        this.context = (Activity) context;
        tabContainer = (LinearLayout) findViewById(R.id.tab_container);
    }

    public final void setItems(List<Navigation> list, int curIndex) {
        // One params object with width 0 and weight 1 gives every button an equal share of the
        // row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        for (int i = 0; i < list.size(); i++) {
            Button button = new Button(this.context);
            button.setLayoutParams(lp);
            button.setText(list.get(i).getTitle());
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Skin.textSize);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, 0, 0, 0);
            button.setOnClickListener(new ItemListen(this, list.get(i), i));
            button.setBackgroundResource(0);
            tabContainer.addView(button);
        }

        // An empty list makes the divisions by count below throw ArithmeticException.
        int count = list.size();
        indicator = (ImageView) findViewById(R.id.tab_indicator);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int sceenWidth = dm.widthPixels;
        ViewGroup.LayoutParams source = indicator.getLayoutParams();
        source.width = sceenWidth / count;
        source.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        indicator.setLayoutParams(source);

        // Example: 1080 px and 4 tabs give an itemWidth of 270 and an offset of (270 - 270) / 2 =
        // 0, so step is 270.
        itemWidth = sceenWidth / count;
        offset = ((sceenWidth / count) - itemWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        indicator.setImageMatrix(matrix);
        step = itemWidth + offset * 2;
        highlightTab(curIndex);
        // Index 0 needs no slide, because the indicator starts there.
        if (curIndex > 0) setCurrentTab(curIndex);
    }

    public final void setCurrentTab(int index) {
        highlightTab(index);
        // Positions are pixels from the indicator's start, e.g. with step 270 a move from tab 1 to
        // tab 3 animates from 270 to 810. fillAfter holds the end position, since only the drawing
        // moves.
        Animation animation = new TranslateAnimation(currentIndex * step, index * step, 0, 0);
        currentIndex = index;
        animation.setFillAfter(true);
        animation.setDuration(300);
        indicator.startAnimation(animation);
    }

    private void highlightTab(int index) {
        int child = tabContainer.getChildCount();
        // Every button gets the normal color first and then index gets the selected color, so
        // index must be a valid child position.
        for (int i = 0; i < child; i++) {
            ((Button) tabContainer.getChildAt(i)).setTextColor(getResources().getColor(R.color.tab_text_normal));
        }
        ((Button) tabContainer.getChildAt(index)).setTextColor(getResources().getColor(R.color.tab_text_selected));
    }

    public final void setTabBottomListener(TabBottomListener tabBottomListener) {
        listener = tabBottomListener;
    }

    public final TextView getTitleView(){
        return (TextView) findViewById(R.id.item_count);
    }
}
