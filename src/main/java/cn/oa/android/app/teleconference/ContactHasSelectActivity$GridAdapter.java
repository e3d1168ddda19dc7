/*
 * Grid adapter for the "selected people" page; each cell shows one contact's "username" from the
 * owning fragment's contacts list. The contact map is attached to the cell's check image so that
 * ContactHasSelectActivity$GridAdapter$1 knows which contact to remove on click.
 */
package cn.oa.android.app.teleconference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;
import cn.oa.android.app.R;

class ContactHasSelectActivity$GridAdapter extends BaseAdapter {

	final ContactHasSelectActivity owner;

	ContactHasSelectActivity$GridAdapter(ContactHasSelectActivity owner) {
		this.owner = owner;
	}

		@Override
		public int getCount() {
			// The count follows the fragment's contacts list at call time, so after the list
			// changes only notifyDataSetChanged is needed.
			return owner.contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup viewGroup) {

		// A new cell is inflated on every call and convertView is not reused, so no stale state
		// carries over from recycled cells.
		convertView = ((LayoutInflater) owner.activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.selected_contact_cell, null);
		TextView nameView = (TextView) convertView.findViewById(R.id.item_label);
		ImageView checkView = (ImageView) convertView
				.findViewById(R.id.selected_check);
		// The check image is visible only when the fragment's showCheck flag is true; while it is
		// GONE it cannot receive the remove click.
		if (owner.showCheck) {
			checkView.setVisibility(View.VISIBLE);
		} else {
			checkView.setVisibility(View.GONE);
		}
		Map<String, String> map = owner.contacts.get(position);
		nameView.setText(map.get("username"));
		nameView.setTextSize(13f);

		// The tag carries the contact map itself, so the click handler removes by equality rather
		// than by position.
		checkView.setTag(map);
		checkView.setOnClickListener(new ContactHasSelectActivity$GridAdapter$1(this));
		return convertView;
	}

}
