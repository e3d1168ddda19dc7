/*
 * Polls for new mail in the background while the service runs and posts a notification with the
 * total count. A MessageThread posts to a main-thread Handler every two minutes, and the Handler
 * starts a LoadNewEmail task only when the network is up. For each stored address the task picks a
 * start date, fetches newer mail through ReceiveEmail2, and records the latest received date in
 * preferences when new mail arrives. onPostExecute adds up the counts and updates the one
 * notification. onDestroy clears running and interrupts the thread to end the loop.
 */
package cn.oa.android.app.email;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.util.PhoneTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邮箱服务
 */
public class EmailService extends Service {

    private static final String TAG = EmailService.class.getSimpleName();
    private MessageThread messageThread = null;// 消息线程
    /**
     * The polling loop runs while this is true; only onDestroy sets it to false.
     */
    public boolean running;// 是否启动
    /**
     * 地址列表
     */

    List<EmailAddressInfo> addressList;
    private Notification notification = null;
    private NotificationManager notificationManager = null;
    EmailDBOperation dbOperation;
    ReceiveEmail2 receiver;
    SharedPreferences prefs;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Read once in onCreate; a value of 0 makes every poll return an empty result.
     */
    int accountId;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and only runs as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println(TAG + " onCreate");
        dbOperation = new EmailDBOperation(this);
        receiver = new ReceiveEmail2();
        running = true;// 是否启动默认为启动
        prefs = getSharedPreferences("EmailNote", Context.MODE_PRIVATE);
        MainApp app = (MainApp) getApplication();
        accountId = app.getUserNo();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // One notification object, set to play the default sound and to resist clearing, is kept
        // and rebuilt on each alert.
        notification = new Notification();
        notification.icon = R.drawable.icon;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.flags = Notification.FLAG_NO_CLEAR;
        messageThread = new MessageThread(this);
        // The thread starts as soon as the service is created, so polling does not wait for
        // onStartCommand.
        messageThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println(TAG + " onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 这个是设置当服务被销毁的时候的操作
     */
    @Override
    public void onDestroy() {
        System.out.println(TAG + " onDestroy");
        // The interrupt cuts the polling loop's current sleep short so it sees this promptly.
        running = false;
        messageThread.interrupt();
        super.onDestroy();
    }

    /**
     * 在主线程中触发新邮件的检查
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //如果有网络连接状态就继续向下执行
            if (PhoneTools.isNetAvailable(EmailService.this)) {
                new LoadNewEmail(EmailService.this).execute();
            }
        }
    };

    static class MessageThread extends Thread {
        final EmailService service;

        MessageThread(EmailService service) {
            this.service = service;
        }

        @Override
        public void run() {
            // Each pass sends the message first and then sleeps, so the first check happens at
            // once. After an interrupt, the loop checks running again.
            while (service.running) {
                try {
                    service.handler.sendEmptyMessage(0);
                    // 120000 ms is two minutes.
                    Thread.sleep(120000);// 线程暂停2分钟，单位毫秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    static class LoadNewEmail extends AsyncTask {
        final EmailService service;

        LoadNewEmail(EmailService service) {
            this.service = service;
        }

        @Override
        protected Object doInBackground(Object... params) {
            List<Map<String, String>> listMaps = new ArrayList<Map<String, String>>();
            if (service.accountId != 0) {
                // 获取要读取的邮箱的地址
                service.addressList = service.dbOperation.getAddresses(service.accountId);
                for (int i = 0; i < service.addressList.size(); i++) {
                    EmailAddressInfo address = service.addressList.get(i);
                    Map<String, String> receiverMap = new HashMap<String, String>();
                    String lastDate = service.dbOperation.getLatestReceivedDate(service.accountId, address.getAdress());
                    // An empty date means no mail is stored locally. The fallback is two minutes
                    // before now, e.g. a poll at 10:05:00 uses 10:03:00 of the same day.
                    if (lastDate.equals("")) {//本地为空
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.MINUTE, -2);
                        lastDate = service.dateFormat.format(cal.getTime());
                    }
                    // A saved per-address date takes priority over the local one. The key is
                    // "last_date_" followed by the address.
                    String mailDate = service.prefs.getString("last_date_" + address.getAdress(), lastDate);
                    int number = service.receiver.receiveNewMails(address, mailDate, service.dbOperation, service.accountId);
                    if (number > 0) {
                        //将收件箱中最近接收到的邮件的时间保存在xml中
                        String maxDate = service.dbOperation.getLatestReceivedDate(service.accountId, address.getAdress());
                        service.prefs.edit().putString("last_date_" + address.getAdress(), maxDate).commit();
                    }
                    receiverMap.put("address", address.getAdress());
                    // The count is stored as a string and parsed back in onPostExecute.
                    receiverMap.put("number", number + "");
                    listMaps.add(receiverMap);
                }
            }
            return listMaps;
        }

        @Override
        protected void onPostExecute(Object result) {
            List<Map<String, String>> listMaps = (List<Map<String, String>>) result;
            super.onPostExecute(listMaps);
            //设置新邮件信息的notification
            int newEmailNum = 0;
            for (int i = 0; i < listMaps.size(); i++) {
                Map<String, String> map = listMaps.get(i);
                // Counts of 2 and 3 from two addresses give 5.
                newEmailNum += Integer.parseInt(map.get("number"));
            }
            if (newEmailNum > 0) {
                Intent intent = new Intent(service, EmailActivity.class);
                //适用于task的调用方式，如果要通知触发的是一个activity，则就需要设置如下flag
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("count", newEmailNum);
                service.notification.tickerText = "您有" + newEmailNum + "封新邮件";
                // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent,
                // so the count it carries is the latest one.
                PendingIntent pIntent = PendingIntent.getActivity(service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // recoverBuilder starts from the existing notification's icon, sound, flags and
                // ticker, then adds a title, text and intent. The result replaces the field, so
                // the next alert builds on it.
                service.notification = Notification.Builder.recoverBuilder(service, service.notification).setContentTitle("您有" + newEmailNum
                        + "封新邮件").setContentText("点击查看").setContentIntent(pIntent).build();
                // Posting with the fixed id 0 replaces any earlier new-mail notification instead
                // of adding another.
                service.notificationManager.notify(0, service.notification);
            }
        }
    }

}
