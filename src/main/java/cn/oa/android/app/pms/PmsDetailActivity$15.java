/*
 * Callback for the recall-to-drafts request from requestRecall. Unless the activity is finishing,
 * server errors go to a MyDialog. A successful ResultInfo returns result 299, finishes and toasts
 * that the mail went back to the drafts box. An unsuccessful one goes to showRecallFailure, which
 * picks a message by return code.
 */
package cn.oa.android.app.pms;

import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class PmsDetailActivity$15 extends HttpCallBack{

	final PmsDetailActivity activity;

	PmsDetailActivity$15(PmsDetailActivity pmsDetailActivity) {
		super();
		activity = pmsDetailActivity;
	}
	
	@Override
	public final void onResult(Object result,boolean isError,String msg){
		if(activity.isFinishing()){
			return;
		}
		if (isError) {
			MyDialog.ShowDialog(activity, activity.findViewById(R.id.detail_lay), msg);
		} else {
			ResultInfo recallResult = (ResultInfo) result;
			if (recallResult.isSuccess()) {
				activity.setResult(299);
				activity.finish();
				Toast.makeText(activity, "邮件已撤回到草稿箱", Toast.LENGTH_LONG).show();
			} else {
				PmsDetailActivity.showRecallFailure(activity, recallResult);
			}
			
		}
	}
	
	@Override
	public final void onStart(){}

	@Override
	public final void onFailure() {
	}
}
