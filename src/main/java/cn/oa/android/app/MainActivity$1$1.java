/*
 * Confirm handler for the 安全退出 menu dialog: marks the user offline in LoginConfig, calls d on a
 * FinalBitmap made for the activity, then calls the app's exitApp with 0.
 */
package cn.oa.android.app;

import android.content.DialogInterface;

import cn.oa.android.app.login.LoginConfig;

import net.tsz.afinal.FinalBitmap;

class MainActivity$1$1 implements DialogInterface.OnClickListener {

    MainActivity$1$1(MainActivity$1 menuListener) {
        super();
        activity = menuListener;
    }

    final MainActivity$1 activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginConfig
                .setOnline(activity.activity, false);
        FinalBitmap fb = FinalBitmap.create(activity.activity);
        fb.d();
        activity.activity.app.exitApp(0);
    }
}
