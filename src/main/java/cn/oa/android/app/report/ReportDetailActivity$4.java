/*
 * Callback for the mark-as-read request. An error is toasted only when the report was not opened
 * from drafts; success shows nothing and onFailure does nothing.
 */
package cn.oa.android.app.report;

import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;

class ReportDetailActivity$4 extends HttpCallBack
{
	
	final ReportDetailActivity activity;

	ReportDetailActivity$4(ReportDetailActivity activity)
	{
		super();
		this.activity=activity;
	}

	@Override
	public final void onResult(Object result, boolean isError, String msg)
	{
		if (activity.isFinishing())
			return;
		if ((isError) && (!"isFromdraft".equals(activity.fromDraft)))
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onFailure()
	{

	}
}
