/*
 * Forwards a click on the navigation bar to switchToFragment with the tapped index.
 */
package cn.oa.android.app.process;

import cn.oa.android.app.widget.MyListScrollView;

class ProcessSelectActivity$2 implements MyListScrollView.OnNavigationItemClickListener {

 
    ProcessSelectActivity$2(ProcessSelectActivity processSelectActivity) {
    	
        activity = processSelectActivity;
    }

    @Override
    public final void onNavigationItemSelected(int index) {
        activity.switchToFragment(index);
    }
    final ProcessSelectActivity activity;
}
