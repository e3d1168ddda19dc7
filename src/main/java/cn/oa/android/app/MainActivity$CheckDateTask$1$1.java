/*
 * Body of the clock thread started when the user agrees to fix the date. It moves a copy of the
 * network time forward once a second and posts each formatted value to timeHandler, which shows it
 * in a toast. It loops until onActivityResult clears dateCheckRunning for request 90.
 */
package cn.oa.android.app;

import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class MainActivity$CheckDateTask$1$1 implements Runnable {

    MainActivity$CheckDateTask$1$1(MainActivity$CheckDateTask$1 confirmListener, final long longTime) {
        super();
        this.longTime = longTime;
        this.confirmListener = confirmListener;
    }

    private final long longTime;
    final MainActivity$CheckDateTask$1 confirmListener;

    @Override
    public void run() {
        MainActivity.markDateCheckRunning(confirmListener.checkDateTask.activity);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Calendar cale = Calendar.getInstance();
        confirmListener.checkDateTask.activity.currentMillis = cale.getTimeInMillis();

        // 按网络时间加上已流逝的时间计算当前时间，每秒递增一次
        cale.setTimeInMillis((confirmListener.checkDateTask.activity.currentMillis
                - confirmListener.checkDateTask.activity.localStartMillis)
                + longTime);
        while (confirmListener.checkDateTask.activity.dateCheckRunning) {
            try {
                // The second is added before formatting, so the first posted value is one second
                // past the start.
                cale.add(Calendar.SECOND, 1);
                String time = simpleDateFormat.format(cale
                        .getTime());
                Message msg = new Message();
                msg.obj = time;
                confirmListener.checkDateTask.activity.timeHandler.sendMessage(msg);

                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
