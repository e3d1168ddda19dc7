/*
 * Gives slider items that fall on a Sunday their own text colours on top of a two-line time
 * layout. Values can be set from a TimeObject's end time or copied from another view of the same
 * kind. In both cases the isSunday flag is compared with the new day, and colours change only when
 * the day switches between Sunday and a weekday. Colour changes are skipped while the view is out
 * of bounds, and setOutOfBounds puts the Sunday colours back when the view returns in range.
 */
package cn.oa.android.app.widgets.DateSlider.timeview;

import android.content.Context;

import cn.oa.android.app.widgets.DateSlider.TimeObject;

import java.util.Calendar;

public class DayTimeLayoutView extends TimeLayoutView {

	/**
	 * Records which colour set was last applied. It starts false, so the first Sunday value
	 * triggers colorMeSunday.
	 */
	protected boolean isSunday = false;

	public DayTimeLayoutView(Context context, boolean isCenter, int dayItemWidth, int itemHeight, float textSize) {
		super(context, isCenter, dayItemWidth, itemHeight, textSize);
	}

	public void setVals(TimeObject timeObject) {
		super.setVals(timeObject);

		// The day is taken from the end of the item's span, using the device's default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeObject.endTime);

		// Colours are touched only on a transition; a Sunday after a Sunday, or a weekday after a
		// weekday, leaves them as they are.
		if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && !isSunday) {
			isSunday = true;
			colorMeSunday();
		} else if (isSunday && calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
			isSunday = false;
			colorMeWorkday();
		}
	}

	protected void colorMeSunday() {
		if (!isOutOfBounds) {
			if(isCenter) {
				topView.setTextColor(0xFF553333);
				bottomView.setTextColor(0xFF773333);
			} else {
				topView.setTextColor(0xFF553333);
				bottomView.setTextColor(0xFF442222);
			}
		}
	}

	protected void colorMeWorkday() {
		if (!isOutOfBounds) {
			if(isCenter) {
				topView.setTextColor(0xFF333333);
				bottomView.setTextColor(0xFF444444);
			} else {
				topView.setTextColor(0xFF666666);
				bottomView.setTextColor(0xFF666666);
			}
		}
	}

	/**
	 * colorMeSunday does nothing while out of bounds, so a Sunday item coming back in range has
	 * its Sunday colours applied here after the superclass update.
	 */
	public void setOutOfBounds(boolean outOfBounds) {
		super.setOutOfBounds(outOfBounds);
		if (!outOfBounds && isSunday) {
			colorMeSunday();
		}
	}

	public void setVals(TimeView timeView) {
		super.setVals(timeView);

		// The cast requires the source to be a DayTimeLayoutView. Its flag is copied rather than
		// recomputed from the time.
		DayTimeLayoutView dayLayout = (DayTimeLayoutView) timeView;
		if (dayLayout.isSunday && !isSunday) {
			isSunday = true;
			colorMeSunday();
		} else if (isSunday && !dayLayout.isSunday) {
			isSunday = false;
			colorMeWorkday();
		}
	}

}
