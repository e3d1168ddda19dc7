/*
 * Confirm handler for the 清空记录 dialog that wipes local data for the MainActivity: LoginConfig, the
 * stored accounts, the EmailNote preferences, every app database, the ACache store, and then a
 * call to d on a FinalBitmap. After that it shows a success toast, opens the login screen, has the
 * app finish all its activities and runs clearTaskState.
 */
package cn.oa.android.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import cn.oa.android.app.login.AccountService;
import cn.oa.android.app.login.LoginActivity;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.util.ACache;

import net.tsz.afinal.FinalBitmap;

class MainActivity$1$2 implements DialogInterface.OnClickListener {

    MainActivity$1$2(MainActivity$1 menuListener) {
        super();
        activity = menuListener;
    }

    final MainActivity$1 activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LoginConfig
                .clear(activity.activity);
        new AccountService(
                activity.activity)
                .clearAccounts();
        // commit writes the cleared EmailNote preferences synchronously, before the database loop
        // runs.
        activity.activity.getSharedPreferences("EmailNote",
                Context.MODE_PRIVATE)
                .edit().clear().commit();
        // 清除数据库
        String[] databases = activity.activity
                .databaseList();
        // Deletes each name returned by databaseList; an empty list deletes nothing.
        for (int k = 0; k < databases.length; k++) {
            activity.activity
                    .deleteDatabase(databases[k]);
        }
        ACache.get(activity.activity)
                .clear();
        FinalBitmap fb = FinalBitmap
                .create(activity.activity);
        fb.d();
        Toast.makeText(activity.activity,
                "清除成功",
                Toast.LENGTH_SHORT).show();
        // 进入登陆界面
        Intent intent = new Intent(
                activity.activity,
                LoginActivity.class);
        activity.activity
                .startActivity(intent);

        activity.activity.app
                .finishAllActivities();
        activity.activity.clearTaskState();
    }
}
