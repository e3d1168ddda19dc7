/*
 * Posted by the expand toggle: smooth-scrolls the detail ScrollView to vertical offset 1000
 * pixels.
 */
package cn.oa.android.app.pms;

class PmsDetailActivity$2$1 implements Runnable{
	 final PmsDetailActivity$2 listener;
	 
	 PmsDetailActivity$2$1(PmsDetailActivity$2 pmsdetailactivity$2) {
		 super();
		 listener = pmsdetailactivity$2;
	 }
	
	@Override
	public void run() {
		listener.activity.scrollView.smoothScrollTo(0, 1000);
	}
}
