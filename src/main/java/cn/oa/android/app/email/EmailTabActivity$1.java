/*
 * Opens the compose screen from the tab activity's header button with request code 99; a result
 * code of 99 later switches the tabs to the sent list.
 */
package cn.oa.android.app.email;

import android.content.Intent;
import android.view.View;

import cn.oa.android.app.R;

 class EmailTabActivity$1 implements View.OnClickListener{
			final EmailTabActivity activity;

			EmailTabActivity$1(EmailTabActivity activity) {
				this.activity=activity;
			}

			@Override
			public void onClick(View v) {
				{
					Intent intent = new Intent(activity, NewEmailActivity.class);
					activity.startActivityForResult(intent, 99);
					activity.overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_open_exit);
				}

			}
		}
