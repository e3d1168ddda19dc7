/*
 * View helpers: focusing an input and showing the keyboard, sizing a list view to its full
 * content, and drawing mail labels as small colored text views built from a JSON array of label
 * objects.
 */
package cn.oa.android.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.types.Label;
import cn.oa.android.api.types.ListInfo;
import cn.oa.android.api.types.PmsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视图辅助：输入框聚焦、列表高度、邮件标签
 */
public class ViewUtil {

	/**
	 * 让输入项获得焦点并弹出软键盘
	 */
	public static void editActive(View view) {
		view.requestFocus();
		// findFocus returns the focused descendant if requestFocus passed focus down to one;
		// otherwise the view itself gets the keyboard request.
		View focus = view.findFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(focus != null ? focus : view, InputMethodManager.SHOW_IMPLICIT);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		return (T) view.findViewById(id);
	}

	/**
	 * 嵌在 ScrollView 中的 ListView 按全部行的高度展开
	 */
	public static void setListViewHeightBasedOnChilder(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh and measured with measure(0, 0), which is UNSPECIFIED on
			// both sides, so each row reports its natural height.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 40px with 1px dividers give 120 + 2 = 122.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * 列表行的邮件标签：labels 是标签对象的 JSON 数组（labelname、labelcolor）
	 */
	public static void setListLabelLay(Context context, String module, ListInfo info, ViewGroup layout) {
		addLabels(context, info.getmLabels(), layout);
	}

	public static void setdetailLabelLay(Context context, String module, PmsInfo info, ViewGroup layout) {
		addLabels(context, info.getLabel(), layout);
	}

	public static void setLableBackgroud(Context context, Label label, ImageView view) {
		view.setBackgroundColor(labelColor(label.getColorValue()));
	}

	private static void addLabels(Context context, String labels, ViewGroup layout) {
		try {
			// Labels are appended after any views already in layout; if a later array entry is not
			// an object, the labels before it stay added.
			JSONArray array = new JSONArray(labels);
			int padding = UiUtil.dip2px(context, 4);
			for (int i = 0; i < array.length(); i++) {
				JSONObject label = array.getJSONObject(i);
				TextView view = new TextView(context);
				view.setText(label.optString("labelname"));
				view.setTextColor(Color.WHITE);
				view.setTextSize(12);
				view.setPadding(padding, 0, padding, 0);
				view.setBackgroundColor(labelColor(label.optString("labelcolor")));
				layout.addView(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 颜色文本如 "#e66b6b" 或 "e66b6b"；无法识别时用灰色
	 */
	private static int labelColor(String value) {
		try {
			// Color.parseColor throws IllegalArgumentException on text it cannot read, and a null
			// value throws on startsWith; both are caught as RuntimeException. A bare name such as
			// "red" becomes "#red" and falls back to gray.
			return Color.parseColor(value.startsWith("#") ? value : "#" + value);
		} catch (RuntimeException e) {
			return Color.GRAY;
		}
	}
}
