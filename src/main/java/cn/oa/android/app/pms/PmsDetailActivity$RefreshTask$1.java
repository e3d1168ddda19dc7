/*
 * Callback for the refetch that follows a successful submission. Unless the activity is finishing,
 * errors go to a MyDialog. Otherwise addCards rebuilds just one card from the fresh mail, taking
 * the task's startIndex as the card position to replace and endIndex as the node index. onStart
 * and onFailure do nothing.
 */
package cn.oa.android.app.pms;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.PmsInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class PmsDetailActivity$RefreshTask$1 extends HttpCallBack{

		final PmsDetailActivity$RefreshTask task;

		PmsDetailActivity$RefreshTask$1(
				PmsDetailActivity$RefreshTask refreshtask) {
			super();
			task = refreshtask;
		}

		@Override
		public final void onStart() {}

		@Override
		public final void onResult(Object result,boolean isError, String msg) {
			if(task.activity.isFinishing()){
				return;
			}
			if (isError) {
				MyDialog.ShowDialog(task.activity, task.activity.findViewById(R.id.detail_lay), msg);
			} else {
				@SuppressWarnings("unchecked")
				Group<PmsInfo> group = (Group<PmsInfo>) result;
				
				PmsDetailActivity.addCards(task.activity, group.get(0), task.startIndex, task.endIndex);
			}
		}

		@Override
		public final void onFailure() {}
	}
