/*
 * Click handler for an attachment field's add button. It runs the inherited photo pick or capture
 * flow, then reports the field's attachment area and submit name to the form screen with msg 1.
 */
package cn.oa.android.util;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import cn.oa.android.app.common.BtnPhotoOnClick;

import java.util.List;

/**
 * 附件字段的添加按钮：选图或拍照，并把该字段的附件区报给表单界面
 */
class PaserFormDataUtil$AddAtt extends BtnPhotoOnClick {
	final PaserFormDataUtil util;
	private LinearLayout attLayout;
	private String name;

	PaserFormDataUtil$AddAtt(PaserFormDataUtil util, LinearLayout attLayout, String name,
			Activity activity, List<?> attachments) {
		super(activity, attachments);
		this.util = util;
		this.attLayout = attLayout;
		this.name = name;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		util.currentViewListener.setCurrentView(attLayout, name, 1);
	}
}
