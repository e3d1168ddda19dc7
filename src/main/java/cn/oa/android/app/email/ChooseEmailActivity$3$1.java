/*
 * Runs when the user confirms deletion. It removes EmailData.secondAddress and its locally stored
 * received and sent mail, then refreshes the list. It also clears the EmailNote preferences and
 * tells the parent tab that accounts changed.
 */
package cn.oa.android.app.email;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;
import cn.oa.android.app.R;

class ChooseEmailActivity$3$1
    implements android.content.DialogInterface.OnClickListener
{
	final ChooseEmailActivity$3 owner;

	ChooseEmailActivity$3$1(ChooseEmailActivity$3 owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String adress = EmailData.secondAddress.getAdress();
		int userNo = owner.activity.mainApp.getUserNo();
		owner.activity.dbOperation.deleteAddress(userNo, adress);
		owner.activity.dbOperation.deleteAllReceived(userNo, adress);
		owner.activity.dbOperation.deleteAllSent(userNo, adress);
		owner.activity.popupWindow.dismiss();
		// The list is reloaded into the activity field that the adapter reads on each getCount, so
		// notifyDataSetChanged sees the new list.
		owner.activity.emails = owner.activity.dbOperation.getAddresses(owner.activity.mainApp.getUserNo());
		if (owner.activity.adapter != null)
			owner.activity.adapter.notifyDataSetChanged();
		SharedPreferences sharedPre = owner.activity.getSharedPreferences("EmailNote", ChooseEmailActivity.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = sharedPre.edit();
		editor.clear();
		editor.commit();
		EmailAddressTabActivity parent = (EmailAddressTabActivity)owner.activity.getParent();
		parent.setAccountChanged(1);
		Toast.makeText(owner.activity, "\u5220\u9664\u6210\u529F", Toast.LENGTH_SHORT).show();
		// With no addresses left it goes back to EmailActivity, which then opens the address setup
		// screen, and closes this list.
		if (owner.activity.emails.size() == 0)
		{
			Intent intent = new Intent(owner.activity, EmailActivity.class);
			owner.activity.startActivity(intent);
			owner.activity.finish();
			owner.activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
		}
	}
}
