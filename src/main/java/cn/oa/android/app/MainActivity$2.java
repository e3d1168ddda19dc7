/*
 * Receives each time string the clock thread posts and hands it to showTimeToast on the thread
 * this Handler was created on.
 */
package cn.oa.android.app;

import android.os.Handler;
import android.os.Message;

class MainActivity$2 extends Handler {

    MainActivity$2(MainActivity mainActivity) {
        super();
        activity = mainActivity;
    }

    final MainActivity activity;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        String time = String.valueOf(msg.obj);
        MainActivity.showTimeToast(activity, time);
    }
}
