package cn.oa.android.app.widgets.DateSlider;

/**
 * One slot of a slider: the text shown and the time range it stands for.
 */
public class TimeObject {
	public final CharSequence text;
	public final long startTime;
	public final long endTime;

	public TimeObject(CharSequence text, long startTime, long endTime) {
		this.text = text;
		this.startTime = startTime;
		this.endTime = endTime;
	}
}
