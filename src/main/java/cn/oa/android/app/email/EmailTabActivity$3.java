/*
 * Updates the header title when the TabHost's current tab changes; only the ids 'tab1' and 'tab2'
 * change the title, and any other id leaves it as it is.
 */
package cn.oa.android.app.email;

import android.widget.TabHost;

 class EmailTabActivity$3 implements TabHost.OnTabChangeListener{
			final EmailTabActivity activity;

			EmailTabActivity$3(EmailTabActivity activity) {
				this.activity=activity;
			}

			@Override
			public void onTabChanged(String tabId) {
				if(tabId.equals("tab1")){
					activity.headView.setRightText("收件箱");
				}else if(tabId.equals("tab2")){
					activity.headView.setRightText("已发送");
				}
			}
		}
