/*
 * Opens the manual setup screen when the header's reply button is tapped, passing along the
 * address and password typed so far.
 */
package cn.oa.android.app.email;

import android.content.Intent;
import android.view.View;

import cn.oa.android.app.R;

class EmailSettingActivity3$2 implements View.OnClickListener{
        final EmailSettingActivity3 activity;

        EmailSettingActivity3$2(EmailSettingActivity3 activity) {
            this.activity=activity;
        }


        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity,EmailSettingActivity2.class);
            intent.putExtra("address", activity.addressInput.getText().toString());
            intent.putExtra("password", activity.passwordInput.getText().toString());
            // The activity's onActivityResult finishes it when this screen returns result code
            // 100.
            activity.startActivityForResult(intent, 100);
            activity.overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_open_exit);
        }
    }
