/*
 * Checks whether the device date is near a network time string and, if not, offers to open the
 * date settings. doInBackground does no work and just returns MyDialog.defaultText. onPostExecute
 * filters that text, records localStartMillis for the clock thread and shows the dialog whose
 * positive button starts that thread.
 */
package cn.oa.android.app;

import android.app.AlertDialog;
import android.os.AsyncTask;

import cn.oa.android.app.widget.MyDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class MainActivity$CheckDateTask extends AsyncTask<Object, Object, Object> {
    final MainActivity activity;

    MainActivity$CheckDateTask(final MainActivity pActivity) {
        activity = pActivity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return MyDialog.defaultText;
    }

    @Override
    protected void onPostExecute(final Object result) {

        super.onPostExecute(result);
        String time = (String) result;
        // A null or empty string, or one starting with "00", ends the check; defaultText is then
        // left unchanged.
        if (time == null || time.equals("")
                || time.startsWith("00")) {
            return;
        }

        final long longTime = MainActivity.getTime(time);
        // getTime returns 0 when the text does not parse as yyyy-MM-dd HH:mm:ss, so 0 means no
        // usable time.
        if (longTime == 0) {
            return;
        }
        // 比较网络时间与本地日期是否相近
        if (time.length() > 10) {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar
                    .getInstance(Locale.CHINA);
            activity.localStartMillis = calendar
                    .getTimeInMillis();
            String today = sdf2.format(calendar
                    .getTime());// 当前系统日期

            // Minus one day gives yesterday, then plus two gives tomorrow. All three dates use the
            // device's default time zone, since the locale does not set it.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            String lastDay = sdf2.format(calendar
                    .getTime());// 昨天

            calendar.add(Calendar.DAY_OF_MONTH, 2);
            String nextDay = sdf2.format(calendar
                    .getTime());// 明天

            // 网络时间为今天、昨天或明天时不提示
            if (time.startsWith(today)
                    || time.startsWith(lastDay) || time
                        .startsWith(nextDay)) {
                return;
            }

            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Calendar lcalendar = Calendar
                    .getInstance(Locale.CHINA);
            long currentMills = lcalendar
                    .getTimeInMillis();

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity);
            builder.setTitle("时间同步");
            builder.setMessage("当前系统时间与网络时间不同步，是否进行设置？\n系统时间："
                    + "\n" + sdf.format(currentMills)
                    + "\n网络时间：\n" + time);
            builder.setPositiveButton("确定",
                    new MainActivity$CheckDateTask$1(this, longTime));
            builder.setNegativeButton("取消", null);

            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        MyDialog.defaultText = "";

    }
}
