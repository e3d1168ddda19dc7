/*
 * Handles pull-to-refresh by resetting the page counter to 1 and requesting the first page again,
 * which replaces the list.
 */
package cn.oa.android.app.teleconference;

import cn.oa.android.app.widget.MyListView;

class TelActivity$3
	implements MyListView.OnRefreshListener
{
	final TelActivity owner;

	TelActivity$3(TelActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onRefresh()
	{
		owner.pageNo = 1;
		TelActivity$LoadTelList loadTelList = new TelActivity$LoadTelList(owner, owner.pageNo);
		loadTelList.request();
	}
}
