/*
 * Opens NewTelActivity with request code 99 when the header's "new" action is tapped.
 */
package cn.oa.android.app.teleconference;

import android.content.Intent;
import android.view.View;
import cn.oa.android.app.R;

class TelActivity$1
	implements View.OnClickListener
{
	final TelActivity owner;

	TelActivity$1(TelActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		Intent useIntent = new Intent(owner, NewTelActivity.class);
		// TelActivity.onActivityResult reloads the first page when request code 99 returns,
		// whatever the result code.
		owner.startActivityForResult(useIntent, 99);
		owner.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
	}
}
