/*
 * Posted runnable that scrolls the comment list to its last row once the new adapter is in place.
 */
package cn.oa.android.app.pms;

class PmsCommentListActivity$3$1 implements Runnable {
	
	final PmsCommentListActivity$3 callback;
	
	PmsCommentListActivity$3$1(PmsCommentListActivity$3 callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.activity.listView.setSelection(callback.activity.listView.getCount() - 1);
	}
	
}
