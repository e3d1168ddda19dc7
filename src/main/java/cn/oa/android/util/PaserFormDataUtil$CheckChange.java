/*
 * Keeps a multi-select field's stored value in step with its check boxes. On each change it
 * rebuilds the value from every row, rather than applying only the box that changed.
 */
package cn.oa.android.util;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.oa.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 多选：每次变化都由全部选中项的值（逗号分隔）重建 name 的 "value" 项，全不选时移除
 */
class PaserFormDataUtil$CheckChange implements CompoundButton.OnCheckedChangeListener {
	final PaserFormDataUtil util;
	private String name;
	private ViewGroup container;

	PaserFormDataUtil$CheckChange(PaserFormDataUtil util, String name, ViewGroup container) {
		this.util = util;
		this.name = name;
		this.container = container;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		StringBuilder value = new StringBuilder();
		for (int i = 0; i < container.getChildCount(); i++) {
			CheckBox checkBox = (CheckBox) container.getChildAt(i).findViewById(R.id.checkbox);
			if (checkBox.isChecked()) {
				if (value.length() > 0) {
					value.append(",");
				}
				// Each box's tag holds its option value: with boxes tagged "a", "b" and "c", and
				// the first and last checked, content becomes "a,c".
				value.append(checkBox.getTag());
			}
		}
		if (value.length() == 0) {
			// With nothing checked, the field is removed from fieldInfos entirely.
			util.fieldInfos.remove(name);
		} else {
			Map<String, Object> fieldInfo = new HashMap<String, Object>();
			fieldInfo.put("type", "value");
			fieldInfo.put("content", value.toString());
			util.fieldInfos.put(name, fieldInfo);
		}
	}
}
