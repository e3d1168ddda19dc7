/*
 * Backs the PopupMenu list, reading items, mode, selectedIndex, the inflater and the context
 * directly from the menu it was given.
 */
package cn.oa.android.app.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.R;

final class PopupAdapter extends BaseAdapter {

	final PopupMenu menu;

	PopupAdapter(PopupMenu menu) {
		this.menu=menu;
	}

	@Override
	public final int getCount() {
		return this.menu.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.menu.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup parent) {
		final ViewHolder holder;
		// Rows are recycled: a new row stores its ViewHolder as its tag, so later calls skip
		// findViewById.
		if (convertView == null) {
			holder = new ViewHolder(menu);
			convertView = menu.inflater.inflate(R.layout.tag_list_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.tag_item_text_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Mode 0 items must be Strings and keep the layout's text color. Mode 1 items must be
		// Navigation objects; the row at selectedIndex gets the focused color and all others get
		// the highlighted one.
		if (menu.mode == 0) {
			holder.textView.setText((String) menu.items.get(position));
		} else if(menu.mode==1){
			if (menu.selectedIndex == position) {
				holder.textView.setTextColor(menu.context
						.getResources().getColor(R.color.popup_text_focused));
			} else {
				holder.textView.setTextColor(menu.context
						.getResources().getColor(
								R.color.popup_text_highlighted));
			}
			holder.textView.setText(
					((Navigation) menu.items.get(position))
							.getTitle());
		}
		return convertView;
	}
}
