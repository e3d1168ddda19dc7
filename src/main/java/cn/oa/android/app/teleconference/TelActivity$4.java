/*
 * Loads the next page when the list's last item becomes visible; after the first page, pageNo goes
 * from 1 to 2 before the request is sent.
 */
package cn.oa.android.app.teleconference;

import cn.oa.android.app.widget.MyListView;

class TelActivity$4
	implements MyListView.OnLastItemVisibleListener
{
	final TelActivity owner;

	TelActivity$4(TelActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onLastItemVisible()
	{
		owner.pageNo = 1 + owner.pageNo;
		TelActivity$LoadTelList loadTelList = (new TelActivity$LoadTelList(owner, owner.pageNo));
		loadTelList.request();
	}
}
