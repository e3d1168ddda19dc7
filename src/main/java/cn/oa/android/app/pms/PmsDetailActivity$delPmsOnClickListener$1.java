/*
 * Yes button of the delete confirmation: it calls requestDelete, which asks the server to delete
 * the mail and hands the reply to PmsDetailActivity$13.
 */
package cn.oa.android.app.pms;

import android.content.DialogInterface;

class PmsDetailActivity$delPmsOnClickListener$1 implements
		DialogInterface.OnClickListener {
	final PmsDetailActivity$delPmsOnClickListener listener;

	PmsDetailActivity$delPmsOnClickListener$1(PmsDetailActivity$delPmsOnClickListener deleteListener) {
		super();
		listener = deleteListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 服务端删除
		PmsDetailActivity.requestDelete(listener.activity);
	}
}
