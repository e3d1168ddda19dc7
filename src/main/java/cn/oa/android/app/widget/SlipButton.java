/*
 * On/off slide switch drawn from three bitmaps: an off track, an on track and a thumb. The view
 * handles its own touches. A press inside the track flips checked and moves position, and onDraw
 * derives the track image and the thumb offset from position, checked and dragging. ACTION_CANCEL
 * snaps position to whichever half of the track it lies in. The listener is only called when
 * notifyOnChange is true.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import cn.oa.android.app.R;

public class SlipButton extends View implements View.OnTouchListener {
	private boolean pendingToggle;
	private boolean checked = false;
	private boolean dragging = false;
	private boolean notifyOnChange = false;

	private OnChangedListener listener;

	private Bitmap bmpOn, bmpOff, bmpThumb;

	private Rect onRect, offRect;

	// 此值是你滑动时离左边位置的距离x
	private float position;

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		bmpOn = BitmapFactory.decodeResource(getResources(),
				R.drawable.slip_on);
		bmpOff = BitmapFactory.decodeResource(getResources(),
				R.drawable.slip_off);
		bmpThumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.slip_thumb); // 开关
		// With a 100-pixel track and a 40-pixel thumb, offRect sits at the left edge and
		// onRect.left is 60.
		offRect = new Rect(0, 0, bmpThumb.getWidth(), bmpThumb.getHeight());
		onRect = new Rect(bmpOff.getWidth() - bmpThumb.getWidth(), 0,
				bmpOff.getWidth(), bmpThumb.getHeight());
		setOnTouchListener(this);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float x;
		Matrix matrix = new Matrix();
		Paint paint = new Paint();

		// With a 100-pixel track, a position of 50 or more draws the on image.
		if (position < (bmpOn.getWidth() / 2)) {
			x = position - bmpThumb.getWidth() / 2;
			canvas.drawBitmap(bmpOff, matrix, paint);// 画出关闭时的背景
		} else {
			x = bmpOn.getWidth() - bmpThumb.getWidth(); // 不太懂这个x是什么坐标了
			canvas.drawBitmap(bmpOn, matrix, paint);
		}

		if (dragging) { // 按下并拖动的时候
			if (position >= bmpOn.getWidth()) // 划动距离超过最大值时
				x = (bmpOn.getWidth() - bmpThumb.getWidth() / 2); // 取最大值
			else {
				if (position < 0)
					x = 0;
				else
					x = position - bmpThumb.getWidth() / 2;
			}
		} else { // 停止滑动的时候
			// When not dragging, checked alone decides the thumb slot, and the on track is drawn
			// over whatever the first branch painted.
			if (checked) {
				x = onRect.left;
				canvas.drawBitmap(bmpOn, matrix, paint);// 画出打开时的背景
			} else {
				x = offRect.left;
			}
		}
		if (pendingToggle == true) {
			canvas.drawBitmap(bmpOn, matrix, paint);
			x = onRect.left;
			pendingToggle = !pendingToggle;
		}

		// Keeps the thumb inside the track, so with a 100-pixel track and a 40-pixel thumb, x
		// stays between 0 and 60.
		if (x < 0) {
			x = 0;
		} else if (x > (bmpOn.getWidth() - bmpThumb.getWidth())) {
			x = bmpOn.getWidth() - bmpThumb.getWidth();
		}

		canvas.drawBitmap(bmpThumb, x, 0, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false for a press outside the track leaves the event unconsumed, so this
			// view gets none of the gesture's later events.
			if (event.getX() > bmpOn.getWidth() || event.getY() > bmpOn.getHeight()) // 如果当前位置>图片的所在位置
				return false;

			dragging = false;
			if (!checked) {
				// With the example sizes, turning on puts position at 100 - 20 = 80 and turning
				// off puts it at 20, each on the matching side of the midpoint at 50.
				position = (bmpOn.getWidth() - bmpThumb.getWidth() / 2); // 中间位置
				checked = true;
			} else {
				position = bmpThumb.getWidth() / 2;
				checked = false;
			}
			if (notifyOnChange) {
				listener.onChanged();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			boolean wasChecked = checked;
			// Notifies only when the state actually changed, unlike the press handler above.
			if (position >= (bmpOn.getWidth() / 2)) { // 中间位置
				position = (bmpOn.getWidth() - bmpThumb.getWidth() / 2);
				checked = true;
			} else {
				position = position - (bmpThumb.getWidth() / 2);
				checked = false;
			}
			if (notifyOnChange && wasChecked != checked) {
				listener.onChanged();
			}
			break;
		default:
			break;

		}
		invalidate();
		// Returning true keeps MOVE and UP events arriving, though they only cause a redraw.
		return true;
	}

	public final boolean isChecked() {
		return checked;
	}

	/**
	 * Does not invalidate, so the new state appears at the next draw.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	public interface OnChangedListener {
		public void onChanged();
	}
}
