/*
 * Moves focus to the password box when a suggested address is picked from the autocomplete
 * dropdown, so the user can go straight on to the password.
 */
package cn.oa.android.app.email;

import android.view.View;
import android.widget.AdapterView;

    class EmailSettingActivity3$4 implements AdapterView.OnItemClickListener{
        final EmailSettingActivity3 activity;

        EmailSettingActivity3$4(EmailSettingActivity3 activity) {
            this.activity=activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            activity.passwordInput.requestFocus();
        }

    }
