/*
 * Adapter that binds each ListInfo in the fragment's caseList to a case_list_item row. It reads
 * fragment.action to choose between two status displays, and refresh() reloads page 1 through the
 * fragment's onPageSelected.
 */
package cn.oa.android.app.cases;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ListInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.common.BaseAdapterHelper;
import cn.oa.android.app.common.MyListAdapter;
import cn.oa.android.util.StringUtil;

class MyCasesFragment$3 extends MyListAdapter {
	final MyCasesFragment fragment;

	MyCasesFragment$3(MyCasesFragment fragment, Activity activity, Group<ListInfo> group, int style) {
		super(activity, R.layout.case_list_item, group, style);
		this.fragment = fragment;
	}

	@Override
	protected void refresh() {
		fragment.onPageSelected(0);
	}

	/**
	 * The view ids are kept in fields and reused for every row bound.
	 */
	private int titleId = R.id.title_text, timeId = R.id.time,
			labelId = R.id.labels, priorityId = R.id.priority_flag,
			statusIconId = R.id.status_icon, statusTextId = R.id.status_text;

	@Override
	protected void convert(BaseAdapterHelper helper, ListInfo info) {
		// The title is parsed as HTML, so markup in it shows as styled text instead of raw tags.
		helper.setSpannedText(titleId, Html
				.fromHtml((info.getTitle())));
		// A null time, or one that StringUtil.listTime turns into an empty string, leaves the time
		// view untouched.
		String time = info.getTime() == null ? "" : StringUtil.listTime(info.getTime());
		if (!TextUtils.isEmpty(time))
			helper.setText(timeId, time);
		int status = info.getStatus();
		helper.setText(labelId, info.getmLabels());
		// Priority 1 shows a red flag and any other positive value shows a blue one. A value of 0
		// or less hides the flag view.
		if (info.getPriority() > 0) {
			helper.setVisible(priorityId, true);
			helper.setImageResource(priorityId,
					info.getPriority() == 1 ? R.drawable.red_flag
							: R.drawable.blue_flag);
		} else {
			helper.setVisible(priorityId, false);
		}
		// The status icon is made visible for every row, whatever the action.
		helper.setVisible(statusIconId, true);
		if (fragment.action == 1) {
			// Status 1 or 2 gets the download icon, 3 no-pass, and 5 cancelled (revoked). Any other
			// value shows as passed.
			if (status == 1 || status == 2)
				helper
						.setImageResource(statusIconId,
								R.drawable.status_download);
			else if (status == 3)
				helper
						.setImageResource(statusIconId,
								R.drawable.status_nopass);
			else if (status == 5)
				helper
						.setImageResource(statusIconId,
								R.drawable.status_cancel);
			else
				helper.setImageResource(statusIconId,
						R.drawable.status_pass);
		} else if (fragment.action == 2) {
			// For action 2, status 1 or 2 reads as pending, 3 as rejected, and any other value as
			// passed. Only this mode also sets the status text and the username.
			if (status == 1 || status == 2) {
				helper.setImageResource(statusIconId,
						R.drawable.ic_tobehandled);
				helper.setText(statusTextId,
						"待审批");
			} else if (status == 3) {
				helper.setImageResource(statusIconId,
						R.drawable.ic_rejected);
				helper.setText(statusTextId,
						"不通过");
			} else {
				helper.setImageResource(statusIconId,
						R.drawable.ic_accepted);
				helper.setText(statusTextId,
						"通过");
			}
			helper.setText(R.id.username,
					info.username);
		}
	}
}
