/*
 * Common contract for a slider item that shows a time span's label, copies another item, and can
 * be marked out of range.
 */
package cn.oa.android.app.widgets.DateSlider.timeview;

import cn.oa.android.app.widgets.DateSlider.TimeObject;

public interface TimeView {
	public void setVals(TimeObject timeObject);
	
	public void setVals(TimeView timeView);
	
	public long getStartTime();

	public long getEndTime();
	
	public String getTimeText();
	
	public boolean isOutOfBounds();
	
	public void setOutOfBounds(boolean outOfBounds);
}
