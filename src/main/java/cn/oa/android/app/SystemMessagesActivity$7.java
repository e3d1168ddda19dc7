/*
 * Handles the reply to the mark-all-read request. Once the activity is not finishing, it dismisses
 * the progress indicator. A ResultInfo with return code 1000 shows a success toast and requests
 * the list again with the current pageIndex and typeCode. An error result or any other code shows
 * a failure toast.
 */
package cn.oa.android.app;

import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;

	class SystemMessagesActivity$7 extends HttpCallBack {
		final SystemMessagesActivity activity;

		SystemMessagesActivity$7(SystemMessagesActivity activity) {
			super();
			
			this.activity = activity;
		}

		@Override
		public void onResult(Object result, boolean cancel, String errorMsg) {
			
			if (activity.isFinishing()) {
				return;
			}
			// 返回操作结果,关闭等待框
			activity.dismissProgress();
			
			if (!cancel) {
				// 转化为操作结果对象
				if (((ResultInfo) result).getReturncode() == 1000) {
					// 显示操作成功提示信息
					Toast.makeText(activity, "操作成功", Toast.LENGTH_SHORT).show();
					// 刷新列表
					activity.requestMessages("", activity.typeCode);
					
				} else {
					Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}else
				Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onFailure() {
			
			activity.showProgress(0);
		}
	}
