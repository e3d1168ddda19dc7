package cn.oa.android.app.pms;

import cn.oa.android.app.widget.MyDialog;

class PmsDetailActivity$11 implements MyDialog.OnComfirm_layListener
{
	final PmsDetailActivity activity;
	
	PmsDetailActivity$11(PmsDetailActivity pmsdetailactivity1)
	{
		super();
		activity = pmsdetailactivity1;
	}
	
	@Override
	public final void onConfirm()
	{
	}
}
