/*
 * Binds a list of string-keyed maps to rows, much like SimpleAdapter. For each index i, the value
 * under fromKeys[i] becomes the text of the view with id toIds[i]. Views that are not TextViews
 * keep what the layout gave them, and each row carries its position as its tag.
 */
package cn.oa.android.app.inventory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class AdapterForLinearLayout extends BaseAdapter {
	private List<? extends Map<String, ?>> data;

	private int layoutResource;

	private String[] fromKeys;

	private int[] toIds;

	private LayoutInflater inflater;

	public AdapterForLinearLayout(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		this.data = data;
		this.layoutResource = resource;
		this.fromKeys = from;
		this.toIds = to;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh row. With a null root the
		// layout's root layout params are not applied.
		final View v = inflater.inflate(layoutResource, null);

		Map<String, ?> dataSet = data.get(position);

		// The loop runs over toIds, so fromKeys must be at least as long.
		int count = toIds.length;
		for (int i = 0; i < count; ++i) {
			final View view = v.findViewById(toIds[i]);
			final Object data = dataSet.get(fromKeys[i]);
			if (view instanceof TextView) {
				// A missing value shows empty text, and any other value shows its toString.
				String text = data == null ? "" : data.toString();
				((TextView) view).setText(text);
			}
		}
		// The tag lets callers map a row back to its index in the data list.
		v.setTag(position);
		return v;
	}
}
