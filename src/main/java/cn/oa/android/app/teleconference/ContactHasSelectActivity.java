/*
 * Fragment that shows the contacts already chosen in ContactTabActivity as a grid. It reads the
 * activity's selected-contact list once the activity exists, and reads it again each time the
 * fragment is shown. It shares that list with its grid adapter and the remove handler.
 */
package cn.oa.android.app.teleconference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.oa.android.app.BaseFragment;
import cn.oa.android.app.R;

import java.util.ArrayList;
import java.util.Map;

public class ContactHasSelectActivity extends BaseFragment {

	private GridView gridView;
	/**
	 * Holds the list object returned by the activity's getter, so changes made here also change
	 * the activity's selection.
	 */
	ArrayList<Map<String, String>> contacts;
	ArrayList<String> userNos;
	/**
	 * Stays false in this code and controls whether each cell's remove check is shown.
	 */
	boolean showCheck = false;
	ContactHasSelectActivity$GridAdapter gridAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.selected_contacts_page, container, false);

		gridView = (GridView) v.findViewById(R.id.calendar_day_grid);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This has to run in onActivityCreated, because getActivity() must return the hosting
		// ContactTabActivity before its selection can be read.
		contacts = ((ContactTabActivity) getActivity()).getSelectedContacts();
		gridAdapter = new ContactHasSelectActivity$GridAdapter(this);
		gridView.setAdapter(gridAdapter);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Tab switches show and hide the fragment, so the selection is read again each time it
		// becomes visible. The null check covers a call that comes before onActivityCreated has
		// built the adapter.
		if (!hidden) {
			contacts = ((ContactTabActivity) getActivity())
					.getSelectedContacts();
			userNos = ((ContactTabActivity) getActivity())
					.getSelectedUserNos();
			if (gridAdapter != null) {
				gridAdapter.notifyDataSetChanged();
			}
		}
	}
}
