/*
 * Confirm-button handler for the contact picker: it enforces the optional selection limit, then
 * puts the chosen contacts into the launching intent and finishes with result code 100.
 */
package cn.oa.android.app.teleconference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.Map;
import cn.oa.android.app.R;

class ContactTabActivity$1
	implements View.OnClickListener
{
	final ContactTabActivity owner;

	ContactTabActivity$1(ContactTabActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		// A selectNum of 0 means there is no limit; with selectNum 3 and 4 contacts chosen, a
		// toast says at most 3 people may be selected and the picker stays open.
		if(owner.selectNum > 0 && owner.selectedContacts.size()>owner.selectNum){
			Toast.makeText(owner, "该项最多只能选择"+owner.selectNum+"个人", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = owner.getIntent();
		// isContactBack is a Boolean, so it is unboxed here. When false, the contacts are sent as
		// three comma-joined strings; when true, they are sent as parcelable SelectContact
		// objects.
		if(!owner.isContactBack)
		{
			String executives = "";
			String numberstr = "";
			String email = "";
			for (int i = 0; i < owner.selectedContacts.size(); i++) {
				Map<String, String> map = owner.selectedContacts.get(i);
				// Each value ends with a comma, so two contacts A and B give "A,B,". A missing key
				// adds the text "null,".
				executives = executives + map.get("username") + ",";
				numberstr = numberstr + map.get("userno") + ",";
				email = email + map.get("email") + ",";
			}
			intent.putExtra("executives", executives);
			intent.putExtra("numberstr", numberstr);
			intent.putExtra("email", email);
		} else
		{
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("contacts", ContactTabActivity.toSelectContacts(owner.selectedContacts));
			intent.putExtras(bundle);
		}
		// The result is written into the intent that started this activity, so the caller receives
		// its own extras back together with the additions.
		owner.setResult(100, intent);
		owner.finish();
		owner.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
}
