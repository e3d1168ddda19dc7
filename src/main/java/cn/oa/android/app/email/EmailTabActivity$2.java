/*
 * Forwards a tab chosen in the custom bottom tab layout to the hidden TabHost, keeping both on the
 * same index.
 */
package cn.oa.android.app.email;

import cn.oa.android.app.widget.TabBottomListener;

 class EmailTabActivity$2 implements TabBottomListener{
			final EmailTabActivity activity;

			EmailTabActivity$2(EmailTabActivity activity) {
				this.activity=activity;
			}

			@Override
			public final void onTabSelected(int index) {
				activity.tabHost.setCurrentTab(index);
			}
		}
