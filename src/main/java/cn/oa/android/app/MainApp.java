/*
 * Application object holding process-wide state: the logged-in user and enterprise, loaded lazily
 * from LoginConfig, and API clients whose base URL comes from the current enterprise. It also
 * holds a Baidu location client and weak references to open activities, used for a full exit.
 * Status-bar notifications use ids 0 (chat), 1 (background task) and 2 (system). onCreate builds
 * both clients, tagged with the package name and version code. The class also carries simple
 * in-memory caches and a static application context.
 */
package cn.oa.android.app;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.ApiClient;
import cn.oa.android.api.types.EnterpriseInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.background.BackTaskActivity;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.pms.PmsMessagesActivity;
import cn.oa.android.util.PhoneTools;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.cnzz.mobile.android.sdk.MobileProbe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApp extends Application {

	public static String appId;
	private ApiClient apiClient;
	private AfinalClient afinalClient;
	private String appTag = null;

	private NotificationManager notificationManager;
	private HashMap<Integer, Notification> notifications = new HashMap<Integer, Notification>();

	/**
	 * Weak references mean that registering an activity does not keep it alive, and entries
	 * already collected are skipped on exit.
	 */
	private ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
	public void addActivity(Activity activity){
		activities.add(new WeakReference<Activity>(activity));
	}
	public void finishAllActivities(){
		for(int i = 0,j = activities.size() ; i < j ; i++){
			Activity act = activities.get(i).get();
			if(act != null){
				act.finish();
			}
		}
		// finish() is only requested for each activity before this call kills the process with
		// status 0.
		exitApp(0);
	}
	
	public void exitApp(int state) {
		MobileProbe.onKillProcess(getApplicationContext());
		System.exit(state);
	}

	private UserInfo userInfo;
	public UserInfo getUserInfo() {
		// The user is read from LoginConfig once and then cached; setUserInfo replaces the cached
		// value.
		if (userInfo == null) {
			userInfo = LoginConfig.getUser(this);
		}
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	private int enterpriseNo;
	public int getEnterpriseNo() {
		// 0 means "not loaded", so a stored enterprise number of 0 is re-read on every call.
		if (enterpriseNo == 0) {
			enterpriseNo = LoginConfig.getEnterpriseNo(this);
		}
		return enterpriseNo;
	}

	public void setEnterpriseNo(int enterpriseNo) {
		this.enterpriseNo = enterpriseNo;
	}

	public EnterpriseInfo getEnterpriseInfo() {
		return getUserInfo().getEnterpriseInfo(getEnterpriseNo());
	}

	public String getApiUrl() {
		EnterpriseInfo enterpriseInfo = getEnterpriseInfo();
		if (enterpriseInfo != null) {
			return enterpriseInfo.api;
		}
		return null;
	}


	public LocationClient locationClient;
	/**
	 * 初始化百度定位客户端并注册监听
	 * @param listener
	 */
	public void requestLocation(BDLocationListener listener) {
		// The options are set only on first use: high accuracy, a 30 s timeout, address lookup and
		// bd09ll coordinates. Each call registers the given listener on the shared client.
		if (locationClient == null) {
			locationClient = new LocationClient(getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationMode.Hight_Accuracy);
			option.setTimeOut(30 * 1000);
			option.setIsNeedAddress(true);
			option.setCoorType("bd09ll");
			locationClient.setLocOption(option);
		}
		locationClient.registerLocationListener(listener);
	}

	public int getUserNo() {
		return this.getUserInfo().userNo;
	}

	public HashMap<String, String> getModules() {
		HashMap<String, String> moduleMap = null;
		try {
			moduleMap = this.getUserInfo().getEnterpriseInfo(getEnterpriseNo()).modules;
		} catch (Exception e) {
			e.printStackTrace();
			moduleMap = new HashMap<String, String>();
		}
		return moduleMap;
	}

	public ArrayList<EnterpriseInfo> getEnterprises() {
        return getUserInfo().enterprises;
	}


	@Override
	public void onCreate() {
		PackageInfo pi = PhoneTools.getPackageInfo(this);
		// For example, version code 42 gives the tag "<package>:42".
		appTag = getPackageName() + ":" + String.valueOf(pi.versionCode);

		apiClient = new ApiClient(ApiClient.createHttpApi(appTag, false));
		afinalClient = new AfinalClient(appTag);
		SDKInitializer.initialize(this);
		// This is set here, so getContextObject returns null until onCreate has run.
		appContext = getApplicationContext();
		CrashHandler crash = CrashHandler.getInstance();
		crash.init(this, this);
	}

	/**
	 * 创建apiClient
	 * 
	 * @return
	 */
	public ApiClient getApiClient() {
		// The base URL is filled from the current enterprise only while it is empty. After that,
		// changing it takes updateApiUrl.
		if(TextUtils.isEmpty(apiClient.getBaseUrl())){
			apiClient.setBaseUrl(getApiUrl());
		}
		return apiClient;
	}

	/**
	 * 更新apiurl
	 */
	public void updateApiUrl(String apiUrl) {
		// Either client is rebuilt if missing, so both always receive the new URL.
		if (apiClient == null) {
			apiClient = new ApiClient(ApiClient.createHttpApi(appTag, false));
		}
		if (afinalClient == null) {
			afinalClient = new AfinalClient(appTag);
		}
		apiClient.setBaseUrl(apiUrl);
		afinalClient.setUserApi(apiUrl);

	}

	/**
	 * 创建AFinalclient
	 * 
	 * @return
	 */
	public AfinalClient getAfinalClient() {
		return afinalClient;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// 清理bitmap内存
		FinalBitmap.create(this).d();
	}
	
	public void showNotification(int messageCount, boolean alert, boolean pms) {

        int titleId = 0;
        int contentId = 0;
        Class<?> clazz = null;
		int notifyId;
		// System messages use id 2 and open PmsMessagesActivity; chat messages use id 0 and open
		// SystemMessagesActivity.
		if (pms) {
			titleId = R.string.new_system_message_title;
			contentId = R.string.new_system_message_content;
			clazz = PmsMessagesActivity.class;
			notifyId = 2;
		} else {
			titleId = R.string.new_chat_message_title;
			contentId = R.string.new_chat_message_content;
			clazz = SystemMessagesActivity.class;
			notifyId = 0;
		}



		// A messageCount of 0 cancels this id and returns null, so nothing is shown.
		Notification notify = obtainNotification(notifyId, messageCount);

		if (notify != null) {

			notify.tickerText = this.getString(titleId);
			// FLAG_AUTO_CANCEL removes the notification when tapped, and FLAG_NO_CLEAR keeps it
			// through a clear-all.
			notify.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
			if (alert) {
				notify.defaults = Notification.DEFAULT_SOUND;
			}

			Intent pmsintent = new Intent(this, clazz);
			pmsintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, pmsintent, 0);
			// The content resource is formatted with the count, so three messages fill its
			// placeholder with 3.
			String contentStr = this.getString(contentId, messageCount);
			notify = Notification.Builder.recoverBuilder(this, notify).setContentTitle(this.getString(titleId))
					.setContentText(contentStr).setContentIntent(contentIntent).build();
			notificationManager.notify(notifyId, notify);
		}
	}

	public void cancelNotifications() {
		// A count of 0 cancels ids 0 and 2, and the background-task id 1 is left alone.
		obtainNotification(0, 0); // 清除聊天消息的通知
		obtainNotification(2, 0); // 清除系统消息的通知
	}

	/**
	 * Returns the cached Notification for notifyId, creating and caching one on first use, with
	 * its icon set. The chat and system ids override the client-type icon. For number 0 it cancels
	 * the id if one was cached and returns null, but the cache entry is kept.
	 */
	private Notification obtainNotification(int notifyId, int number) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		int iconId;
		Notification notify = notifications.get(notifyId);
		if (number == 0) { // number==0，说明删除这条通知
			if (notify != null) {
				notificationManager.cancel(notifyId);
			}
			notify = null;
		} else {
			if (notify == null) {
				notify = new Notification();
				notifications.put(notifyId, notify);
			}

			if (AppSettings.getMobileclientType() == 1)
				iconId = R.drawable.icon;
			else if (AppSettings.getMobileclientType() == 2)
				iconId = R.drawable.nullico2;
			else if (AppSettings.getMobileclientType() == 3)
				iconId = R.drawable.yiming_icon;
			else
				iconId = R.drawable.shichuangyun_icon;
			if (notifyId == 0)
				iconId = R.drawable.icon_chat;
			else if (notifyId == 2)
				iconId = R.drawable.smssmallico;
			notify.icon = iconId;
		}
		return notify;

	}

	public void showBackTaskNotification(int percent, String chatText) {

		int titleId = R.string.background_task_percent;


		// The percent doubles as the count, so 0% cancels id 1 and shows nothing.
		Notification notify = obtainNotification(1, percent);

		if (notify != null) {
			notify.tickerText = chatText;
			// With only FLAG_NO_CLEAR the notification survives a clear-all and stays after it is
			// tapped.
			notify.flags = Notification.FLAG_NO_CLEAR;

			Intent pmsintent = new Intent(this, BackTaskActivity.class);
			pmsintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, pmsintent, 0);
			String contentStr = this.getString(titleId, percent);
			notify = Notification.Builder.recoverBuilder(this, notify).setContentTitle(contentStr)
					.setContentText(chatText).setContentIntent(contentIntent).build();
			notificationManager.notify(1, notify);
		}

	}
	
	public int getHeadCount() {
		// Reads content.headcount from the stored permission JSON, and returns 0 when the key is
		// missing or the text does not parse.
		String pr = LoginConfig.getPermission(this);
		try {
			JSONObject jsonObject = new JSONObject(pr);
			if (jsonObject.has("content")) {
				JSONObject content = jsonObject.getJSONObject("content");
				if (content.has("headcount")) {
					return content.getInt("headcount");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/**
	 * This follows the same lookup as getHeadCount, for content.visible, with 0 as the fallback.
	 */
	public int getVisible() {
		String pr = LoginConfig.getPermission(this);
		try {
			JSONObject jsonObject = new JSONObject(pr);
			if (jsonObject.has("content")) {
				JSONObject content = jsonObject.getJSONObject("content");
				if (content.has("visible")) {
					return content.getInt("visible");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
	//暂存列表数据
	private Map<String, Map<String, Object>> dataMap;
	private List<Map<String, String>> dataList;
	public void setCache(Map<String, Map<String, Object>> dataMap, List<Map<String, String>> dataList) {
		this.dataMap = dataMap;
		this.dataList = dataList;
	}
	public Map<String, Map<String, Object>> getDataMap() {
		return dataMap;
	}
	public List<Map<String, String>> getDataList(){
		return dataList;
	}
	
	private Object cachedData;
	public Object getCachedData() {
		return cachedData;
	}
	public void setCachedData(Object cachedData) {
		this.cachedData = null;
		this.cachedData = cachedData;
	}
	
	/** 全局context */
	private static Context appContext;

	public static Context getContextObject() {

		return appContext;
	}

}
