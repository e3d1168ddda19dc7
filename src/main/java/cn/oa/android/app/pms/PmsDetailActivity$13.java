/*
 * Callback for the delete request sent by requestDelete. Unless the activity is finishing, it
 * hides the progress dialog and shows server errors in a MyDialog. A successful ResultInfo toasts,
 * returns result 199 and finishes; an unsuccessful one only shows a failure toast. onFailure shows
 * the progress dialog.
 */
package cn.oa.android.app.pms;

import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class PmsDetailActivity$13 extends HttpCallBack
{

		final PmsDetailActivity activity;

		PmsDetailActivity$13(PmsDetailActivity pmsDetailActivity)
		{
			super();
			activity = pmsDetailActivity;
		}
		
		@Override
		public final void onResult(Object result,boolean isError,String msg){
			if(activity.isFinishing()){
				return;
			}
			activity.dismissProgress();
			if (isError) {

				MyDialog.ShowDialog(activity, activity.findViewById(R.id.detail_lay),msg);

			} else {
				ResultInfo deleteResult = (ResultInfo) result;
				if (deleteResult.isSuccess()) {
					Toast.makeText(activity,"删除成功", Toast.LENGTH_LONG).show();
					activity.setResult(199);
					activity.finish();
				} else {
					Toast.makeText(activity,"删除失败",Toast.LENGTH_LONG).show();
				}
			}
		}
		
		@Override
		public final void onStart(){}
		
		@Override
		public final void onFailure(){
			activity.showProgressDialog(0);
		}

	}
