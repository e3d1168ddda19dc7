/*
 * Shows a list dialog of option names. The chosen name is shown in the target view, and the
 * option's submit value is stored under key in the shared fieldInfos.
 */
package cn.oa.android.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 下拉选择：显示选中的名称，并把选项的值（没有值时用名称）存为 key 的 "value" 项
 */
class PaserFormDataUtil$DropClick implements View.OnClickListener {
	final PaserFormDataUtil util;
	private String key;
	private CharSequence[] names;
	private String[] values;
	private TextView targetView;

	PaserFormDataUtil$DropClick(PaserFormDataUtil util, String key, CharSequence[] names,
			String[] values, TextView targetView) {
		this.util = util;
		this.key = key;
		this.names = names;
		this.values = values;
		this.targetView = targetView;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(util.context).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				targetView.setText(names[which]);
				// A fresh map replaces the old entry, but the old showText, if there is one, is
				// carried over, so only the value part changes.
				Map<String, Object> old = util.fieldInfos.get(key);
				Map<String, Object> fieldInfo = new HashMap<String, Object>();
				fieldInfo.put("type", "value");
				// When values is given, it is indexed together with names; when it is null, the
				// name itself is submitted.
				fieldInfo.put("content", values != null ? values[which] : names[which].toString());
				if (old != null) {
					fieldInfo.put("showText", old.get("showText"));
				}
				util.fieldInfos.put(key, fieldInfo);
			}
		}).show();
	}
}
