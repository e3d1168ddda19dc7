/*
 * Requests one page of the teleconference list for the current user and enterprise, and hands the
 * response to TelActivity$LoadTelList$1, which reads result and pageType from this object.
 */
package cn.oa.android.app.teleconference;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.TelInfo;

class TelActivity$LoadTelList {

	Group<TelInfo> result;
	final TelActivity owner;
	/**
	 * The constructor's argument is the page number; the callback treats the value 1 as the first
	 * page, which clears the list and updates the cache.
	 */
	int pageType = 1;

	public TelActivity$LoadTelList(TelActivity owner, int type) {
		this.owner = owner;
		pageType = type;
	}

	void request() {
		owner.app.getAfinalClient().getTeleconferenceList(owner.app.getUserNo(),
				owner.app.getEnterpriseNo(),
				pageType, owner.pageSize, owner.nowTime,
				new TelActivity$LoadTelList$1(this));
	}
}
