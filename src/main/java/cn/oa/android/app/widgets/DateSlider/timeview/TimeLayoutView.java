/*
 * Draws one slider cell as two centred lines in a fixed-size vertical layout. setVals splits the
 * given text into the two lines and keeps the time range. setOutOfBounds switches the text between
 * normal and dimmed colours, with the middle cell drawn darker and bold.
 */
package cn.oa.android.app.widgets.DateSlider.timeview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.widgets.DateSlider.TimeObject;

/**
 * Cell of two lines: the text of a TimeObject is split at its first blank, e.g. "5 周三" shows "5"
 * above "周三".
 */
public class TimeLayoutView extends LinearLayout implements TimeView {
	/**
	 * Copied from the last TimeObject given to setVals.
	 */
	protected long startTime, endTime;
	protected boolean isCenter;
	/**
	 * Starts false, which matches the normal colours set in the constructor.
	 */
	protected boolean isOutOfBounds = false;
	protected TextView topView, bottomView;

	public TimeLayoutView(Context context, boolean isCenter, int itemWidth, int itemHeight, float textSize) {
		super(context);
		this.isCenter = isCenter;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setLayoutParams(new LayoutParams(itemWidth, itemHeight));
		topView = new TextView(context);
		bottomView = new TextView(context);
		topView.setGravity(Gravity.CENTER);
		bottomView.setGravity(Gravity.CENTER);
		topView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		// The lower line is 70% of the size, for example 12.6 for 18.
		bottomView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize * 0.7f);
		if (isCenter) {
			topView.setTypeface(Typeface.DEFAULT_BOLD);
			topView.setTextColor(0xFF333333);
			bottomView.setTextColor(0xFF444444);
		} else {
			topView.setTextColor(0xFF666666);
			bottomView.setTextColor(0xFF666666);
		}
		addView(topView);
		addView(bottomView);
	}

	public void setVals(TimeObject timeObject) {
		String text = timeObject.text.toString();
		// Text without a space goes wholly on top, and the bottom line is blanked.
		int split = text.indexOf(' ');
		topView.setText(split < 0 ? text : text.substring(0, split));
		bottomView.setText(split < 0 ? "" : text.substring(split + 1));
		startTime = timeObject.startTime;
		endTime = timeObject.endTime;
	}

	public void setVals(TimeView timeView) {
		// getTimeText joins the lines with a space, so copying round-trips: "5 " splits back into
		// "5" and an empty line.
		setVals(new TimeObject(timeView.getTimeText(), timeView.getStartTime(), timeView.getEndTime()));
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getTimeText() {
		return topView.getText() + " " + bottomView.getText();
	}

	public boolean isOutOfBounds() {
		return isOutOfBounds;
	}

	public void setOutOfBounds(boolean outOfBounds) {
		// Colours change only when the state flips. Dimming keeps the side-cell grey at alpha
		// 0x44, and restoring picks the centre or side colours used in the constructor.
		if (outOfBounds != isOutOfBounds) {
			topView.setTextColor(outOfBounds ? 0x44666666 : (isCenter ? 0xFF333333 : 0xFF666666));
			bottomView.setTextColor(outOfBounds ? 0x44666666 : (isCenter ? 0xFF444444 : 0xFF666666));
		}
		isOutOfBounds = outOfBounds;
	}
}
