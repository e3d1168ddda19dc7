/*
 * Opens MeetingDetailsActivity for a tapped teleconference row, passing the item's mid and telid
 * along with mid parsed as an int.
 */
package cn.oa.android.app.teleconference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.oa.android.api.types.TelInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.meeting.MeetingDetailsActivity;

class TelActivity$2
	implements AdapterView.OnItemClickListener
{
	final TelActivity owner;

	TelActivity$2(TelActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// List positions sit one above teleInfos indices, so position 0 and positions past the
		// data are ignored; position 1 maps to teleInfos index 0.
		if(position <= 0 || position > owner.teleInfos.size())
		{
			return;
		} else
		{
			TelInfo telInfo = owner.teleInfos.get(position - 1);
			Bundle bundle = new Bundle();
			bundle.putString("mid", telInfo.getMid());
			bundle.putString("teleconferenceid", telInfo.getTelid());
			// Integer.parseInt throws NumberFormatException if mid is not a decimal integer.
			bundle.putInt("id", Integer.parseInt(telInfo.getMid()));
			Intent intent = new Intent(owner, MeetingDetailsActivity.class);
			intent.putExtras(bundle);
			owner.startActivity(intent);
			owner.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
			return;
		}
	}
}
