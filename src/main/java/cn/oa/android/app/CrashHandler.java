/*
 * Installs itself as the app-wide uncaught-exception handler. On a crash it shows a toast and
 * collects version, device id, build model and fingerprint, the full cause chain and the time into
 * the shared deviceInfo map. It then starts an AsyncTask that uploads that map through the
 * application's ApiClient, pauses three seconds, and ends the app and the process. init must run
 * before any crash so that context, app and the previous handler are set.
 */
package cn.oa.android.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * 系统默认的UncaughtException处理类
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;//系统默认的异常处理类
	
	/**
	 * CrashHandler实例单例模式
	 */
	private static CrashHandler instance = new CrashHandler();
	
	/**
	 * 程序的Context对象
	 */
	Context context;
	
	/**
	 * 程序application
	 */
	MainApp app;
	
	/**
	 * 用来存储设备信息和异常信息
	 */
	Map<String, String> deviceInfo = new HashMap<String, String>();
	
	/**
	 * 用于格式化异常发生的时间
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	
	/***
	 * 私有化获取
	 */
	private CrashHandler(){
		
	}
	
	/**
	 * 获取CrashHandler实例
	 */
	public static CrashHandler getInstance(){
		// The single instance is created eagerly, so every caller shares the same handler state
		// and deviceInfo map.
		return instance;
	}
	
	public final void init(Context ctx, MainApp app){
		this.context = ctx;
		this.app = app;
		// The previous handler is read before this object replaces it, so crashes this class
		// declines can still be passed on to it.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();//获取系统默认的UncaughtException处理器
		Thread.setDefaultUncaughtExceptionHandler(this);//设置该CrashHandler为程序的默认处理器
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException declines only a null throwable, and only then does the previous handler
		// take over. If no previous handler exists, the app is shut down here just as after a
		// handled crash.
		if(!handleException(ex) && defaultHandler != null){
			//如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		}else{
			//Sleep来让线程停止一会，显示提示框给3秒钟
			try {
				// This pause is the only time the toast thread and the upload task get before
				// exitApp and killProcess end everything.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			//结束程序
			app.exitApp(0);
			//杀死进程
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 收集异常信息并发送到服务器
	 * 
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex){
		if(ex == null){
			return false;
		}
		ex.printStackTrace();
	
		//新开线程并准备Looper,用于显示提示
		new Thread(){
			public void run(){
				// Toast needs a Looper on its thread, so a fresh thread prepares its own and loops
				// rather than depending on the crashing thread to pump messages.
				Looper.prepare();
				Toast.makeText(context, "很抱歉,程序出现异常,即将退出", Toast.LENGTH_SHORT).show();
				Looper.loop();
			}
		}.start();
		
		//收集设备参数信息
		collectDeviceInfo(context);
		
		//收集异常堆栈信息,包括各层cause
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		Throwable cause = ex;
		// Each link of the cause chain is printed in turn, outermost first, into the one string
		// stored under "error".
		do {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		} while (cause != null);
		printWriter.close();
		deviceInfo.put("error", writer.toString());
		deviceInfo.put("time", dateFormat.format(new Date()));
		
		//发送到服务器
		new AddExceptionTask().execute();
		
		return true;
	}
	
	/**
	 * 收集设备参数信息
	 */
	private void collectDeviceInfo(Context ctx){
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if(pi != null){
				// A missing versionName is stored as the text "null" rather than as a null value.
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.put("versionName", versionName);
				deviceInfo.put("versionCode", versionCode);
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				String mieiDeviceId = tm.getDeviceId();
				deviceInfo.put("MIEIdeviceId", mieiDeviceId);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Any other failure here, such as from the telephony lookup, is only logged, and
			// version keys already put stay in the map.
			Log.i("error", e.getMessage());
		}
		
		Field[] fields = Build.class.getDeclaredFields();
		for(Field field :fields){
			try {
				field.setAccessible(true);
				String fieldName = field.getName();
				if("FINGERPRINT".equals(fieldName) || "MODEL".equals(fieldName)){
					// FINGERPRINT and MODEL are static fields, so the object passed to get is
					// ignored.
					deviceInfo.put(field.getName(), field.get("").toString());
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 上传异常信息到服务器
	 */
	class AddExceptionTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			return sendReport();
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
		
		private String sendReport(){
			ApiClient apiClient = app.getApiClient();
			try {
				String CPUInfo = deviceInfo.get("FINGERPRINT");
				String IMIEInfo = deviceInfo.get("MIEIdeviceId");
				String equipmentCode = deviceInfo.get("MODEL");
				String versionInfo = deviceInfo.get("versionName");
				String errorMsg = deviceInfo.get("error");
				String time = deviceInfo.get("time");
				 
				// Keys map onto API arguments: fingerprint as CPU info, device id as IMEI info and
				// model as equipment code. The server's reply string is returned.
				return apiClient.addException(app.getUserNo(), app.getEnterpriseNo(), CPUInfo, IMIEInfo, equipmentCode, versionInfo, errorMsg, time);
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Any API or I/O failure is printed and yields null, which onPostExecute does not use.
			return null;
		}
	}
}
