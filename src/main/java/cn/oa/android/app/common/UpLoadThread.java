/*
 * Uploads a list of file entries one by one in the background while a dialog shows the file count
 * and per-file progress and a screen wake lock is held. Entries with a non-empty "path" go through
 * HttpUtil.uploadFile; entries with an empty path reuse their existing "id". The ids are gathered
 * into uploadResult (entries without "myKey", comma-joined) and resultMap (grouped by "myKey").
 * onPostExecute passes the overall success flag to finishUpload, which releases the lock and
 * closes the dialog.
 */
package cn.oa.android.app.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;

import cn.oa.android.app.AppModule;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.ProgressDialog;
import cn.oa.android.util.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传(移到后台处理)
 * 
 */
public class UpLoadThread extends AsyncTask {
	private PowerManager.WakeLock wakeLock;
	/**
	 * Each map needs a "path" entry; "name", "id" and "myKey" are read as well.
	 */
	protected List<Map<String, String>> items;//要提交的的数据
	protected String uploadResult = "";//返回结果
	private ProgressDialog progressDialog;
	private Activity activity;
	private MainApp app;
	/**
	 * 1-based number of the file being uploaded, written on the background thread and read by
	 * onProgressUpdate for the count display.
	 */
	private int progress;
	private String remoteDir;
	private String tag;//标签
	/**
	 * Created on first use, so it stays null when no entry has a "myKey".
	 */
	public Map<String, String> resultMap;
	public UpLoadThread(Activity activity, List<Map<String, String>> items) {
		this.activity = activity;
		this.items = items;
		app = (MainApp) activity.getApplication();
	}
	public UpLoadThread(Activity activity, List<Map<String, String>> items,String remoteDir) {
		this(activity,items);
		this.remoteDir=remoteDir;
	}
	public UpLoadThread(Activity activity, List<Map<String, String>> items,String remoteDir,String tag) {
		this(activity,items,remoteDir);
		this.tag=tag;
	}


	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PowerManager pm = (PowerManager) activity.getSystemService("power");//电源管理器
		// Keeps the screen on during the upload; the lock is released in finishUpload or on cancel.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "robin");//加锁
		wakeLock.acquire();//获得锁
		progressDialog = new ProgressDialog(activity);
		activity.findViewById(R.id.page_root);
		progressDialog.showByType("pic");
		progress = 0;
		progressDialog.updateCount(progress, items.size());
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				UpLoadThread.this.cancel(true);
				HttpUtil.stopUpload();//停止上传
				if (wakeLock != null && wakeLock.isHeld()) {
					wakeLock.release();
				}
			}

		});
	}

	/**
	 * 更新进度条
	 */
	protected void onProgressUpdate(Object... values) {
		// The cast holds because the PublishProgress callback calls publishProgress with an
		// Integer[].
		Integer progressValues[] = (Integer[])values;
		super.onProgressUpdate(new Integer[]{progressValues[0]});
		progressDialog.updateCount(progress, items.size());
		progressDialog.updateProgress(progressValues);

	}
	@Override
	protected Object doInBackground(Object... params) {
		return uploadFiles();
	}
	/**
	 * 上传结束后的处理
	 */
	@Override
	protected void onPostExecute(Object result) {
		finishUpload((Boolean) result);
	}
	/**
	 * HttpUtil reports a file's progress through this; uploadFiles relays it via publishProgress
	 * to the UI thread.
	 */
	public static interface PublishProgress {
		void onProgress(int progress);
	}
	/**
	 * Uploads files.
	 * 
	 * @return
	 */
	private Boolean uploadFiles() {
		String apiUrl = app.getApiUrl();
		StringBuilder uploadSuccessReturnItem = new StringBuilder();
		int unkeyedCount = 0;
		boolean uploaded = true;
		for (int i = 0; i < items.size(); i++) {
			String infoId = "";
			Map<String, String> map = items.get(i);
			String myKey = null;
			// An empty path marks an entry already on the server; it neither advances progress nor
			// affects the success flag.
			if (map.get("path").length() > 0) {
				progress = i + 1;
				String itemPath = map.get("path") .toString();
				String itemName = map.get("name");
				myKey=map.get("myKey");
				if (myKey==null){
					myKey="";
				}
				try {
					File file = new File(itemPath);
					// A "sign" key sends the flag "1", any other key "0".
					infoId = HttpUtil.uploadFile(app.getUserNo(),app.getEnterpriseNo(), apiUrl, file,
							new PublishProgress() {
								public void onProgress(int progress) {
									publishProgress(new Integer[]{progress});
								}
							}, itemName, remoteDir, tag,myKey.equals("sign") ? "1" : "0",
							AppModule.getCurrentModule(activity));

				} catch (Exception e) {
					e.printStackTrace();
				}
				// No id ("" from a failed transfer, or a throw) makes the whole upload fail.
				uploaded &= infoId.length() > 0;
			} else {
				infoId = items.get(i).get("id");
			}
			// Ids sharing a key are comma-joined: two "att" entries returning 7 and 9 give att →
			// "7,9".
			if (map.containsKey("myKey")) {
				if (resultMap==null){
					resultMap=new HashMap<String, String>();
				}
				myKey=map.get("myKey");
				if (resultMap.containsKey(myKey)) {
					String temp=resultMap.get(myKey);
					temp=temp+","+infoId;
					resultMap.put(myKey,temp);
				} else {
					resultMap.put(myKey, infoId);
				}
			}else {
				// A comma goes before every unkeyed id except the first; ids 5 and 6 give "5,6",
				// and a failed middle upload gives "5,,6".
				if (unkeyedCount++ > 0) {
					uploadSuccessReturnItem.append(",");
				}
				uploadSuccessReturnItem.append(infoId);
			}
		}
		uploadResult = uploadSuccessReturnItem.toString();

		return uploaded;
	}
	/**
	 * 完成上传后释放资源，关闭锁
	 * @param suc
	 */
	protected void finishUpload(Boolean suc) {
		super.onPostExecute(suc);
		if (wakeLock != null) {
			wakeLock.release();
		}
		// The dialog is dismissed only while the activity is not finishing.
		if (!activity.isFinishing()) {//activity未结束时关闭进度对话框
			progressDialog.dismiss();
		}
	}

}
