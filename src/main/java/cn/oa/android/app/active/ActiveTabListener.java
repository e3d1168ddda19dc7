package cn.oa.android.app.active;

import cn.oa.android.app.widget.TabBottomListener;

/**
 * Records the tapped bottom tab in ActiveActivity.selectedTab, then switches the host to that tab.
 */
class ActiveTabListener implements TabBottomListener {

    final ActiveActivity activity;

    ActiveTabListener(ActiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(int index) {

        activity.selectedTab = index;
        activity.switchTo(index);

    }

}
