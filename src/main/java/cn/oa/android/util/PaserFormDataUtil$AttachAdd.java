/*
 * Click handler for a colleague field. It reports the value view and submit name to the form
 * screen with msg 0, then opens ColleagueBaseActivity for a result under request code 100.
 */
package cn.oa.android.util;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.colleague.ColleagueBaseActivity;

/**
 * 同事选择：把该字段报给表单界面，结果以请求码 100 返回
 */
class PaserFormDataUtil$AttachAdd implements View.OnClickListener {
	final PaserFormDataUtil util;
	private TextView valueView;
	private String name;

	PaserFormDataUtil$AttachAdd(PaserFormDataUtil util, TextView valueView, String name) {
		this.util = util;
		this.valueView = valueView;
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		// This runs before the picker starts, so the screen knows which field the result fills.
		util.currentViewListener.setCurrentView(valueView, name, 0);
		util.context.startActivityForResult(new Intent(util.context, ColleagueBaseActivity.class), 100);
	}
}
