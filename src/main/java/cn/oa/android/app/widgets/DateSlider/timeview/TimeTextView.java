/*
 * Shows one time slot's label in a single TextView and keeps the slot's start and end times plus
 * an out-of-range flag. Values come from a TimeObject or are copied from another TimeView. Centre
 * items are bold and darker, and setOutOfBounds dims or restores the text colour only when the
 * flag actually changes.
 */
package cn.oa.android.app.widgets.DateSlider.timeview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import cn.oa.android.app.widgets.DateSlider.TimeObject;

public class TimeTextView extends TextView implements TimeView {
	protected long startTime, endTime;
	protected boolean isOutOfBounds = false;
	protected boolean isCenter;

	public TimeTextView(Context context, boolean isCenter, int dateTextSize) {
		super(context);

		setupView(isCenter, dateTextSize);
	}

	protected void setupView(boolean isCenter, int dateTextSize) {
		this.isCenter = isCenter;
		setGravity(Gravity.CENTER);
		// The size is in density-independent units, so the same value gives a similar physical
		// size on different screens.
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, dateTextSize);

		if (isCenter) {
			setTypeface(Typeface.DEFAULT_BOLD);
			setTextColor(0xFF333333);
		} else {
			setTextColor(0xFF666666);
		}
	}

	public void setVals(TimeObject timeObject) {
		setText(timeObject.text);
		startTime = timeObject.startTime;
		endTime = timeObject.endTime;
	}

	public void setVals(TimeView timeView) {
		// Copies the other view's displayed text, so both show exactly the same label.
		setText(timeView.getTimeText());
		startTime = timeView.getStartTime();
		endTime = timeView.getEndTime();
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getTimeText() {
		return getText().toString();
	}

	public boolean isOutOfBounds() {
		return isOutOfBounds;
	}

	/**
	 * Colour changes only on a transition. The restored colour must match the one chosen in
	 * setupView for centre and side items.
	 */
	public void setOutOfBounds(boolean outOfBounds) {
		if (outOfBounds && !isOutOfBounds) {
			setTextColor(0x44666666);
		} else if (!outOfBounds && isOutOfBounds) {
			setTextColor(isCenter ? 0xFF333333 : 0xFF666666);
		}

		isOutOfBounds = outOfBounds;
	}

}
