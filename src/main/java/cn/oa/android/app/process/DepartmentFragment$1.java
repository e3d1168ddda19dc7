/*
 * Scrolls the list over 600 ms so the just-expanded row moves to its top, using the screen
 * positions ItemClick recorded.
 */
package cn.oa.android.app.process;

import android.os.Build;

class DepartmentFragment$1 implements Runnable {
	
	final DepartmentFragment fragment;

	DepartmentFragment$1(DepartmentFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			fragment.listView.smoothScrollBy(fragment.itemLocation[1] - fragment.listLocation[1], 600);
		}
	}
}
