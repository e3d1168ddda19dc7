/*
 * Confirm handler for the back-key exit dialog: marks the user offline and finishes only this
 * activity, without the exitApp call that the menu's exit makes.
 */
package cn.oa.android.app;

import android.content.DialogInterface;

import cn.oa.android.app.login.LoginConfig;

class MainActivity$3 implements DialogInterface.OnClickListener {

    MainActivity$3(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    final MainActivity activity;

    @Override
    public void onClick(DialogInterface dialog,
            int which) {
        LoginConfig.setOnline(activity, false);
        activity.finish();
    }
}
