package cn.oa.android.app.fax;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.oa.android.api.types.FaxInfo;

/** 传真列表项 点击事件 */
class FaxListReceiverActivity$1 implements
		AdapterView.OnItemClickListener {

	final FaxListReceiverActivity activity;

	FaxListReceiverActivity$1(FaxListReceiverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position 0 is not a fax row, so rows map to index position - 1. Positions past the list,
		// such as the footer, are ignored.
		if (position > 0 && position <= activity.faxList.size()) {
			FaxInfo fax = activity.faxList.get(position - 1);
			Bundle bundle = new Bundle();
			bundle.putInt("faxid", fax.getFaxid());
			bundle.putInt("action", 1);
			System.out.println("fax.getFaxid():"+ fax.getFaxid());
			
			FaxInfo faxInfo = activity.faxList.get(position - 1);
			// The read flag changes only in memory; the cache keeps the old value.
			faxInfo.setIsread("0");
			activity.faxList.remove(position - 1);
			activity.faxList.add(position - 1, faxInfo);
			activity.adapter.notifyDataSetChanged();
		}
	}

}
