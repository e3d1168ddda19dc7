/*
 * RelativeLayout that calls a registered Listener at the start of every measure pass, such as when
 * the window is resized as the soft keyboard opens or closes. No keyboard state is passed, so the
 * listener has to inspect the layout itself.
 */
package cn.oa.android.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayoutDetectsSoftKeyboard extends RelativeLayout {

	public RelativeLayoutDetectsSoftKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int specSize = MeasureSpec.getSize(heightMeasureSpec);

		// The context must be an Activity, since it is cast directly.
		final Activity activity = (Activity) getContext();
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		final int statusBarHeight = rect.top;
		int screenHeight = activity.getWindowManager().getDefaultDisplay()
				.getHeight();

		if (this.listener != null) {
			this.listener.onSoftKeyboardChanged();
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	private Listener listener;

	public final void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {
		void onSoftKeyboardChanged();
	}
}
