/*
 * Positive button of the time-sync dialog. It starts the clock thread with the network time, then
 * opens the system date settings for a result with request code 90. onActivityResult matches that
 * code to stop the thread and cancel its toast. The thread is kept in dateThread and runs while
 * the settings screen is open.
 */
package cn.oa.android.app;

import android.content.DialogInterface;
import android.content.Intent;

class MainActivity$CheckDateTask$1 implements
        DialogInterface.OnClickListener {

    MainActivity$CheckDateTask$1(MainActivity$CheckDateTask checkDateTask, final long longTime) {
        super();
        this.checkDateTask = checkDateTask;
        this.longTime = longTime;
    }

    private final long longTime;
    final MainActivity$CheckDateTask checkDateTask;

    @Override
    public void onClick(DialogInterface dialog,
            int which) {
        checkDateTask.activity.dateThread = new Thread(
                new MainActivity$CheckDateTask$1$1(this, longTime));
        checkDateTask.activity.dateThread.start();
        checkDateTask.activity
                .startActivityForResult(
                        new Intent(
                                android.provider.Settings.ACTION_DATE_SETTINGS),
                        90);

    }
}
