/*
 * Scrolls the list by the vertical gap between the tapped row and the list's top over 600 ms, on
 * API level 8 and later.
 */
package cn.oa.android.app.colleague;

import android.os.Build;

class SelectByDepActivity$2 implements Runnable {

	final SelectByDepActivity fragment;

	SelectByDepActivity$2(SelectByDepActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (Build.VERSION.SDK_INT >= 8) {
            fragment.listView.smoothScrollBy(fragment.itemLocation[1] - fragment.listLocation[1], 600);
        }
	}

}
