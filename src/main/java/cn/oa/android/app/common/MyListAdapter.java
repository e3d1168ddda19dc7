package cn.oa.android.app.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.oa.android.api.types.ListInfo;

import java.util.List;

/**
 * List adapter over a list of ListInfo rows. Each row is one layoutResId view, bound by convert
 * through a BaseAdapterHelper; backgroundResId (0 for none) is the row background.
 */
public abstract class MyListAdapter<T extends ListInfo> extends BaseAdapter {

	private final Context context;
	private final int layoutResId;
	private final List<T> data;
	private final int backgroundResId;

	public MyListAdapter(Context context, int layoutResId, List<T> data, int backgroundResId) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.data = data;
		this.backgroundResId = backgroundResId;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterHelper helper = BaseAdapterHelper.obtain(context, convertView, parent,
				layoutResId, position, backgroundResId);
		convert(helper, getItem(position));
		return helper.getRootView();
	}

	protected abstract void convert(BaseAdapterHelper helper, T item);

	/** Reloads the list from its first page. */
	protected abstract void refresh();
}
