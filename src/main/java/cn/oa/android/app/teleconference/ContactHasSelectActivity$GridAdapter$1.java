/*
 * Handles a tap on a selected contact's check image: the contact map stored in the view's tag is
 * removed from the fragment's contact list, and its "userno" value from the user-number list. Both
 * lists are then pushed back to the hosting ContactTabActivity and the grid is redrawn.
 */
package cn.oa.android.app.teleconference;

import android.view.View;

import java.util.Map;

class ContactHasSelectActivity$GridAdapter$1
	implements View.OnClickListener
{
	final ContactHasSelectActivity$GridAdapter adapter;

	ContactHasSelectActivity$GridAdapter$1(ContactHasSelectActivity$GridAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v)
	{
		Map<String, String> map = (Map<String, String>)v.getTag();
		// List.remove(Object) drops only the first element equal to the tag map; if no element
		// matches, the list is left unchanged.
		adapter.owner.contacts.remove(map);
		((ContactTabActivity)adapter.owner.getActivity()).setSelectedContacts(adapter.owner.contacts);
		// Removing the user number through the activity's setter also refreshes the selected-count
		// label in the tab bar.
		adapter.owner.userNos.remove(map.get("userno"));
		((ContactTabActivity)adapter.owner.getActivity()).setSelectedUserNos(adapter.owner.userNos);
		adapter.owner.gridAdapter.notifyDataSetChanged();
	}
}
