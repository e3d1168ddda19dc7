/*
 * One listener serves every options-menu item of MainActivity and dispatches on the item ids that
 * onCreateOptionsMenu assigns. Settings switches tab. Clear-records and exit each open a confirm
 * dialog whose positive button runs a separate listener. Switch-account and about call straight
 * through, and check-update first tests the network. It always returns false, leaving the click
 * unconsumed for normal menu handling.
 */
package cn.oa.android.app;

import android.app.AlertDialog;
import android.view.MenuItem;

import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.PhoneTools;

class MainActivity$1 implements MenuItem.OnMenuItemClickListener {

    MainActivity$1(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    final MainActivity activity;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Id 8 is 设置; it jumps to the tab tagged tab4 without calling MyTabHost.setRun, unlike
            // onCreate.
            case 8:
                activity.tabHost.setCurrentTabByTag("tab4");
                break;
            // 清空记录
            case 3:
                new AlertDialog.Builder(activity)
                        .setTitle("确定要清除所有记录？")
                        .setPositiveButton("确定", new MainActivity$1$2(this))
                        .setNegativeButton("取消", null).show();
                break;

            // 切换账号
            case 7:
                MainActivity.switchAccount(activity);
                break;

            // 安全退出
            case 5:
                new AlertDialog.Builder(activity)
                        .setTitle("确定要离开？")
                        .setPositiveButton("确定", new MainActivity$1$1(this))
                        .setNegativeButton("取消", null).show();
                break;

            case 6:
                MyDialog.showAboutDialog(activity);
                break;
            // Id 9 is 检查更新: with no network a settings dialog is shown; otherwise the check runs
            // with its progress dialog.
            case 9: {
                if (!PhoneTools.isNetAvailable(activity)) {
                    MyDialog
                            .showDialogSetting(activity,
                                    R.string.comm_set_net,
                                    R.string.ok, MyDialog
                                            .settingListener(activity),
                                    null);
                } else {
                    MainActivity.checkUpdateManually(activity);
                }
            }
                break;
        }
        return false;
    }
}
