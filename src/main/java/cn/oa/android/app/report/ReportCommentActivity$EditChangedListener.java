/*
 * Watches the comment input and shows a format hint as a toast when a single "@" is added.
 */
package cn.oa.android.app.report;

import android.text.Editable;
import android.text.TextWatcher;

class  ReportCommentActivity$EditChangedListener implements TextWatcher {
	private int beforeLength;
	private int afterLength;
	final ReportCommentActivity activity;

	@Override
	public void afterTextChanged(Editable editable) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		beforeLength = s.length();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		afterLength = s.length();
		if (afterLength > beforeLength) {
			// Takes the text beyond the old length. Typing at the end of "hi" gives "hi@" and
			// added "@"; pasting "@x" gives "@x" and no hint.
			String added = s.toString().substring(beforeLength, s.length());
			if (added.equals("@")) {
				activity.showToast("@\u7684\u683C\u5F0F\u4E3A\"@\u4EBA\u540D+\u7A7A\u683C\"");

			}
		}
	}

	ReportCommentActivity$EditChangedListener(ReportCommentActivity owner) {
		super();
		activity = owner;
		beforeLength = 0;
		afterLength = 0;
	}
}
