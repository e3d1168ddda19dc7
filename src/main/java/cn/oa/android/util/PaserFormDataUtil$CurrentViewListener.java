package cn.oa.android.util;

import android.view.View;

/**
 * Tells the form's screen which view a picker result fills: msg 1 is an attachment area, msg 0 a
 * colleague field. key is the field's submit name.
 */
public interface PaserFormDataUtil$CurrentViewListener {
	void setCurrentView(View view, String key, int msg);
}
