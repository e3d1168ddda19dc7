/*
 * Lets the user pick one of the applicant's departments from a dialog. The choice sets the
 * department and its matching position together, shows both as hints, and stores both ids on the
 * shared PaserFormDataUtil.
 */
package cn.oa.android.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * 申请人有多个部门时选择部门，职位随之一起换；数值以提示文字显示
 */
class PaserFormDataUtil$ApplicateListen implements View.OnClickListener {
	final PaserFormDataUtil util;
	private CharSequence[] departs;
	private String[] departIds;
	private TextView departView;
	private CharSequence[] positions;
	private String[] positionIds;
	private TextView positionView;

	PaserFormDataUtil$ApplicateListen(PaserFormDataUtil util, CharSequence[] departs, String[] departIds,
			TextView departView, CharSequence[] positions, String[] positionIds, TextView positionView) {
		this.util = util;
		this.departs = departs;
		this.departIds = departIds;
		this.departView = departView;
		this.positions = positions;
		this.positionIds = positionIds;
		this.positionView = positionView;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(util.context).setItems(departs, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The four arrays are indexed together by which, so they must have the same length
				// and order; entry i of positions and positionIds belongs to department i.
				departView.setHint(departs[which]);
				positionView.setHint(positions[which]);
				util.departmentIdText = departIds[which];
				util.positionIdText = positionIds[which];
			}
		}).show();
	}
}
