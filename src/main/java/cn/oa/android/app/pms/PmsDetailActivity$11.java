/*
 * Confirm handler for the recall-failure notice shown for return code 1024; its empty body means
 * confirming triggers no further action.
 */
package cn.oa.android.app.pms;

import cn.oa.android.app.widget.MyDialog;

class PmsDetailActivity$11 implements MyDialog.OnComfirm_layListener
{
	final PmsDetailActivity activity;
	
	PmsDetailActivity$11(PmsDetailActivity pmsDetailActivity)
	{
		super();
		activity = pmsDetailActivity;
	}
	
	@Override
	public final void onConfirm()
	{
	}
}
