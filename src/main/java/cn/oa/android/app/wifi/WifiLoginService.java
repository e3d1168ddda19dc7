/*
 * Keeps logging in with stored credentials in the background. onCreate publishes the instance and
 * starts the timer thread, which signals the handler that launches each login task. Credentials
 * arrive as intent extras in onStart and stay null until then. onDestroy clears the running flag,
 * and it clears the static instance only if that still refers to this service.
 */
package cn.oa.android.app.wifi;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

public class WifiLoginService extends Service {
    // 需要登陆的cardNo和密码
    String phone, password;
    boolean running;
    private static WifiLoginService instance;
    static final String logTag = WifiLoginService.class.getSimpleName();

    public static WifiLoginService getWifiService() {

        return instance;
    }

    Handler handler = new WifiLoginService$1(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            phone = bundle.getString("phone");
            password = bundle.getString("password");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        running = true;
        new WifiLoginService$LoginWifiThread(this).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}
