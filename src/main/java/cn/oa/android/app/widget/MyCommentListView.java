/*
 * A ListView that measures itself to its full content height instead of a bounded one, so all rows
 * are laid out when it sits inside another scrolling parent.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyCommentListView extends ListView {
	public MyCommentListView(Context context) {
		super(context);
	}

	public MyCommentListView(Context context, AttributeSet set) {
		super(context, set);
	}

	public MyCommentListView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {

		// MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 (536870911) is
		// the largest size it can carry; AT_MOST with that size lets the list take as much height
		// as its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
