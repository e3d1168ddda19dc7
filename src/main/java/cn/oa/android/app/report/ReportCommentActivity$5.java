/*
 * Callback for deleting one comment: it shows progress on start, then on success removes the row
 * at the captured position and refreshes the list; otherwise it toasts msg.
 */
package cn.oa.android.app.report;

import cn.oa.android.api.HttpCallBack;

class ReportCommentActivity$5 extends HttpCallBack {
	final ReportCommentActivity activity;
	private final int position;

	ReportCommentActivity$5(ReportCommentActivity owner, int rowPosition) {
		super();
		activity = owner;
		position = rowPosition;
	}

	@Override
	public final void onResult(Object data, boolean fromCache, String msg) {
	    if(!activity.isFinishing()){
    	    activity.dismissProgress();
    	    if (fromCache) {
    	        activity.showToast(msg);
    	    }else{
    	        activity.showToast("\u5220\u9664\u6210\u529F");
    	        // The row is removed by its index before notifyDataSetChanged, so the list redraws
    	        // without it.
    	        activity.adapter.removeComment(position);
    	        activity.adapter.notifyDataSetChanged();
	        }
	    }
	}

	@Override
	public final void onFailure() {
	}

	@Override
	public final void onStart() {
		activity.showProgressDialog(0);
	}
}
