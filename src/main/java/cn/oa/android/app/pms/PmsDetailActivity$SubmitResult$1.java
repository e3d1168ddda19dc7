/*
 * Callback for postVote. Unless the activity is finishing, errors appear in a MyDialog. On success
 * it toasts and starts a RefreshTask with the stored cardIndex and childIndex, so only that card
 * is fetched again and redrawn. onStart and onFailure are empty.
 */
package cn.oa.android.app.pms;

import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class PmsDetailActivity$SubmitResult$1 extends HttpCallBack{

	final PmsDetailActivity$SubmitResult result;

		PmsDetailActivity$SubmitResult$1(PmsDetailActivity$SubmitResult submitResult){
			super();
			result = submitResult;
		}
		
		@Override
		public final void onStart(){}
		
		@Override
		public final void onResult(Object data, boolean isError, String msg){
			if(result.activity.isFinishing()){
				return;
			}
			if (isError) {
				MyDialog.ShowDialog(result.activity, result.activity.findViewById(R.id.detail_lay), msg);
			} else {
				//刷新单个节点
				Toast.makeText(result.activity,"操作成功", Toast.LENGTH_SHORT).show();
				PmsDetailActivity$RefreshTask.execute(new PmsDetailActivity$RefreshTask(result.activity, result.cardIndex, result.childIndex));
				
			}
		}
		
		@Override
		public final void onFailure(){}
	
}
