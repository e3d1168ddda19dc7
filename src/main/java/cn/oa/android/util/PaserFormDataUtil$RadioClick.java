/*
 * Single-choice option click: it unchecks every radio button in the container, checks this one,
 * and stores its value under name in the shared fieldInfos as a "value" entry.
 */
package cn.oa.android.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import cn.oa.android.R;

import java.util.HashMap;
import java.util.Map;

/** 单选：只选中这一项，其值存为 name 的 "value" 项 */
class PaserFormDataUtil$RadioClick implements View.OnClickListener {
	final PaserFormDataUtil util;
	private String name;
	private RadioButton radioButton;
	private ViewGroup container;
	private String value;

	PaserFormDataUtil$RadioClick(PaserFormDataUtil util, String name, RadioButton radioButton,
			ViewGroup container, String value) {
		this.util = util;
		this.name = name;
		this.radioButton = radioButton;
		this.container = container;
		this.value = value;
	}

	@Override
	public void onClick(View v) {
		// Each container child must hold a RadioButton with id form_list_item_button, or the cast
		// or the setChecked call fails.
		for (int i = 0; i < container.getChildCount(); i++) {
			((RadioButton) container.getChildAt(i).findViewById(R.id.form_list_item_button)).setChecked(false);
		}
		radioButton.setChecked(true);
		Map<String, Object> fieldInfo = new HashMap<String, Object>();
		fieldInfo.put("type", "value");
		fieldInfo.put("content", value);
		util.fieldInfos.put(name, fieldInfo);
	}
}
