/*
 * Opens NewActiveActivity to edit the shown event, copying the detail screen's loaded fields into
 * a Bundle and starting it for request code 199. activityType must hold a decimal integer or
 * Integer.valueOf throws NumberFormatException. The detail screen's onActivityResult reads result
 * 199 or 99 back from this request.
 */
package cn.oa.android.app.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ActiveDetailActivity$editActiveOnClickListener implements
		View.OnClickListener {
	final ActiveDetailActivity activity;
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity,
				NewActiveActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("id", activity.activeId);
		bundle.putInt("type", Integer.valueOf(activity.activityType));
		bundle.putString("title", activity.title);
		bundle.putString("tel", activity.phone);
		bundle.putString("startDate", activity.startDate);
		bundle.putString("startTime", activity.startTime);
		bundle.putString("endDate", activity.endDate);
		bundle.putString("endTime", activity.endTime);
		bundle.putString("area", activity.area);
		bundle.putString("content", activity.content);
		// attList is added only for a non-empty group, so the editor sees no such key when the
		// event has no attachments.
		if (activity.attachments != null && activity.attachments.size() > 0) {
			bundle.putSerializable("attList", activity.attachments);
		}
		bundle.putString("tousers", activity.toUsers);
		// Reader names come from the reader layout's current selection, not from a stored field.
		bundle.putString("tousersname", activity.readerLayout.getSelectedNames());
		bundle.putString("viewuser", activity.viewUser);
		bundle.putString("managername", activity.managerName);
		bundle.putInt("managerid", activity.managerId);
		// The fee is read from the text feeView displays.
		bundle.putString("fee", activity.feeView.getText().toString());
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 199);
	}

	ActiveDetailActivity$editActiveOnClickListener(ActiveDetailActivity detailActivity) {
		activity = detailActivity;
	}

}
