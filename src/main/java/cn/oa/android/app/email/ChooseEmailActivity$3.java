/*
 * Delete button of the address popup: asks for confirmation in a dialog. The confirm button runs
 * ChooseEmailActivity$3$1, and cancel just closes the dialog.
 */
package cn.oa.android.app.email;

import android.app.AlertDialog;
import android.view.View;

class ChooseEmailActivity$3
    implements android.view.View.OnClickListener
{

	final ChooseEmailActivity activity;

	ChooseEmailActivity$3(ChooseEmailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		(new AlertDialog.Builder(activity)).setIcon(android.R.drawable.ic_dialog_info).setTitle("确定要删除？").setMessage("将会删除该地址及其保存在本地的邮件").setPositiveButton("确定", new ChooseEmailActivity$3$1(this)).setNegativeButton("取消", null).show();
	}
}
