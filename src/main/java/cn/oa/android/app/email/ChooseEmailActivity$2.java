/*
 * Edit button of the address popup: opens the address edit screen for a result with request code
 * 100. ChooseEmailActivity.onActivityResult reacts only to result code 100.
 */
package cn.oa.android.app.email;

import android.content.Intent;
import android.view.View;
import cn.oa.android.app.R;

class ChooseEmailActivity$2
    implements android.view.View.OnClickListener
{
	final ChooseEmailActivity activity;

	ChooseEmailActivity$2(ChooseEmailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity, EmailAddressEditActivity.class);
		activity.startActivityForResult(intent, 100);
		activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
	}
}
