/*
 * Background service that keeps a polling loop for push messages alive. onCreate loads the app,
 * the API client and the saved user, filling in the app's API address when the user has none. It
 * then sets running and starts a MessageThread. onDestroy clears running, so that thread's loop
 * ends after its current sleep.
 */
package cn.oa.android.app;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.login.LoginConfig;

public class SystemMessageService extends Service{
	
	/**
	 * Read by the polling thread on each loop turn; set true in onCreate and false in onDestroy.
	 */
	boolean running;
	Handler handler = new MessageHandler(this);
	MainApp app;
	ApiClient apiClient;
	UserInfo userInfo;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		app = (MainApp) getApplication();
		apiClient = app.getApiClient();
		userInfo = LoginConfig.getUserSys(this);
		if(TextUtils.isEmpty(userInfo.api)){
			userInfo.api = app.getApiUrl();
		}
		
		running = true;
		TaskService.checkIsNeedService(getApplicationContext(), app);
		new MessageThread(this).start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
	}

}
