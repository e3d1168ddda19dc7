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
	public void beforeTextChanged(CharSequence s, int i, int j, int k) {
		beforeLength = s.length();
	}

	@Override
	public void onTextChanged(CharSequence s, int i, int j, int k) {
		afterLength = s.length();
		if (afterLength > beforeLength) {
			String Change = s.toString().substring(beforeLength, s.length());
			if (Change.equals("@")) {
				activity.showToast("@\u7684\u683C\u5F0F\u4E3A\"@\u4EBA\u540D+\u7A7A\u683C\"");

			}
		}
	}

	ReportCommentActivity$EditChangedListener(ReportCommentActivity reportcommentactivity) {
		super();
		activity = reportcommentactivity;
		beforeLength = 0;
		afterLength = 0;
	}
}
