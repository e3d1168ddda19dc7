package cn.oa.android.app.pms;

import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class PmsDetailActivity$15 extends HttpCallBack{

	final PmsDetailActivity activity;

	PmsDetailActivity$15(PmsDetailActivity pmsdetailactivity1) {
		super();
		activity = pmsdetailactivity1;
	}
	
	@Override
	public final void onResult(Object obj,boolean flag,String s1){
		if(activity.isFinishing()){
			return;
		}
		if (flag) {
			MyDialog.ShowDialog(activity, activity.findViewById(R.id.detail_lay), s1);
		} else {
			ResultInfo result2 = (ResultInfo) obj;
			if (result2.isSuccess()) {
				activity.setResult(299);
				activity.finish();
				Toast.makeText(activity, "邮件已撤回到草稿箱", Toast.LENGTH_LONG).show();
			} else {
				PmsDetailActivity.showRecallFailure(activity, result2);
			}
			
		}
	}
	
	@Override
	public final void onStart(){}

	@Override
	public final void onFailure() {
	}
}
