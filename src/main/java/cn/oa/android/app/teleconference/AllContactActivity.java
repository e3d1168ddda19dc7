/*
 * Fragment that lists every phone number in the device contacts as a multiple-choice row and
 * mirrors the checks into the host ContactTabActivity's selected lists. onActivityCreated reads
 * the Phone rows into contacts and labels in the same order, so one list position indexes both. It
 * then restores the checks from the host's selected numbers. Each tap updates the host's number
 * list and contact maps and sets its changed flag.
 */
package cn.oa.android.app.teleconference;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.oa.android.app.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部联系人：手机通讯录中有号码的联系人，点选加入或移出宿主的已选列表（username 姓名，userno 号码）
 */
public class AllContactActivity extends BaseFragment {
	ListView listView;
	List<Map<String, String>> contacts = new ArrayList<Map<String, String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final ContactTabActivity host = (ContactTabActivity) getActivity();
		List<String> labels = new ArrayList<String>();
		// Phone rows are queried, so a person with two numbers gives two entries in the list.
		Cursor cursor = host.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Map<String, String> contact = new HashMap<String, String>();
				contact.put("username", cursor.getString(0));
				// Spaces and hyphens are stripped so that matching against the selection uses one
				// form; for example, "012-345 678" becomes "012345678".
				contact.put("userno", cursor.getString(1).replace(" ", "").replace("-", ""));
				contact.put("email", "");
				contacts.add(contact);
				labels.add(cursor.getString(0) + "  " + contact.get("userno"));
			}
			cursor.close();
		}
		listView.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_multiple_choice, labels));
		for (int i = 0; i < contacts.size(); i++) {
			// A row starts checked when its stripped number is already in the host's selection.
			listView.setItemChecked(i, host.getSelectedUserNos().contains(contacts.get(i).get("userno")));
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> contact = contacts.get(position);
				ArrayList<String> userNos = host.getSelectedUserNos();
				ArrayList<Map<String, String>> selected = host.getSelectedContacts();
				// In multiple-choice mode the list toggles the check before this callback runs, so
				// isItemChecked gives the new state.
				if (listView.isItemChecked(position)) {
					userNos.add(contact.get("userno"));
					selected.add(contact);
				} else {
					userNos.remove(contact.get("userno"));
					selected.remove(contact);
				}
				host.changed = true;
				host.setSelectedContacts(selected);
				host.setSelectedUserNos(userNos);
			}
		});
	}
}
