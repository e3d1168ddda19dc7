/*
 * Holds the state of one file download and its progress notification. That state is shared by the
 * thread writing the file and by the main-thread handler and updater that read it. download()
 * picks the target file, posts the notification, starts ProgressUpdater on progressHandler and
 * launches a DownloadThread. The thread fills downloadedSize, may lower totalSize, and finally
 * messages progressHandler or callbackHandler. The second constructor builds no notification and
 * fixes the type at 2.
 */
package cn.oa.android.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.oa.android.app.filecabinet.AddUtils;
import cn.oa.android.util.ExternalStorageUtil;
import cn.oa.android.util.IntentUtil;

import java.io.File;
import java.io.IOException;

public class LoadFileFromIntenet {
		int downloadType; // 1-下载完成后预览文件；2-通过callbackHandler回调；其他-弹出下载完成对话框
		String fileName;
		/**
		 * This is the expected size from the caller, and DownloadThread lowers it when fewer bytes
		 * arrive.
		 */
		long totalSize;
		long downloadedSize;
		File targetFile;
		String filePath;
		
		Activity activity;
		Handler callbackHandler;
		
		/**
		 * 下载文件并在通知栏显示进度
		 * @param activity : activity对象
		 * @param downloadType ：下载类型
		 */
		public LoadFileFromIntenet(Activity activity, int downloadType){
			this.activity = activity;
			this.downloadType = downloadType;
			notificationManager = (NotificationManager) activity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			int iconId;
			// The icon depends on client type 1 to 3; any other type gets icon id 0.
			if(AppSettings.getMobileclientType()==1)
				iconId = R.drawable.icon;
			else if (AppSettings.getMobileclientType() == 2)
				iconId = R.drawable.nullico2;
			else if (AppSettings.getMobileclientType() == 3)
				iconId = R.drawable.yiming_icon;
			else
				iconId = 0;
			// The progress bar starts at 0 of 100, and ProgressUpdater fills it in.
			notification = new Notification(iconId, "下载中", System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentView = new RemoteViews(activity
					.getPackageName(), R.layout.progress_notification);
			notification.contentView.setProgressBar(
					R.id.progress, 100, 0, false);
		}
		
		/**
		 * 下载到指定路径，完成后通过callbackHandler回调。
		 * @param caller : activity对象
		 * @param filepath ：下载路径
		 * @param filename ： 下载文件名
		 */
		public LoadFileFromIntenet(Activity caller, String filepath, String filename, Handler callbackHandler){
			this.callbackHandler = callbackHandler;
			downloadType = 2;
			// fileInside keeps the file inside filepath even when filename contains directory
			// parts.
			targetFile = fileInside(filepath, filename);
			this.activity = caller;
		}

		public final int getDownloadType(){
			return downloadType;
		}
		
		@SuppressLint("SdCardPath")
		public final void download(String urlPath, String fn, long filesize) {
			String sdpath =  AddUtils.getSdCardPath();
			fileName = fn;
			totalSize = filesize;
			// Without external storage, type 0 stops here with a toast and starts nothing. Every
			// other type falls back to the app's internal data directory.
			if (ExternalStorageUtil.isSdcardExists()) {
				targetFile = fileInside(sdpath, fileName);
			} else if (downloadType == 0) {
				Toast.makeText(activity, "请插入SD卡", Toast.LENGTH_SHORT)
						.show();
				return;
			} else {
				targetFile = fileInside("/data/data/cn.oa.android.app/", fileName);
			}
			filePath = targetFile.getAbsolutePath();
			// This requires the first constructor, because only that constructor sets
			// notificationManager and notification.
			notificationManager.notify(notifyId, notification);
			progressHandler.post(progressUpdater);
			startDownload(urlPath);
		}
		
		/**
		 * 下载
		 * @param urlPath
		 */
		
		public final void startDownload(String urlPath) {
			Thread downloadThread = new DownloadThread(this, urlPath);
			downloadThread.start();
		}

		/**
		 * Returns dir/name only if its canonical path stays under the canonical path of dir.
		 * Otherwise, or if canonicalisation fails, it keeps only the last segment of name. For
		 * example, dir "/sd" with name "../x.txt" resolves outside, so the result is /sd/x.txt.
		 */
		private static File fileInside(String dir, String name) {
			File file = new File(dir, name);
			try {
				String base = new File(dir == null ? "" : dir).getCanonicalPath();
				// The trailing separator stops a sibling such as /sd2 from counting as inside /sd.
				if (!base.endsWith(File.separator))
					base = base + File.separator;
				if (file.getCanonicalPath().startsWith(base))
					return file;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return new File(dir, new File(name).getName());
		}
		
		public final void deleteFile() {
			File targetfile = new File(filePath);
			if (targetfile.exists())
				targetfile.delete();
		}
		
		public final void updateNotification(int progress) {
			// At 100% the notification gets a tap action that opens the file. Paths ending in .apk
			// get the package-archive type, and other files get a type from IntentUtil based on
			// fileName.
			if (progress >= 100) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri = Uri.fromFile(new File(filePath));

				if (filePath.endsWith(".apk")) {
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
				} else {
					intent.addCategory("android.intent.category.DEFAULT");
					IntentUtil.setDataAndType(intent, uri, fileName);
				}
				PendingIntent contentIntent = PendingIntent.getActivity(
						activity, 0, intent, 0);
				notification.contentIntent = contentIntent;
			}
			notificationManager.notify(notifyId, notification);
		}

		public final void cancelNotification() {
			notificationManager.cancel(notifyId);
		}
		
		/**
		 * This comes from the clock when the object is built, so downloads started at different
		 * times use different notification ids.
		 */
		int notifyId = (int) System.currentTimeMillis();
		/**
		 * It is created during construction, so the handler runs on the looper of the constructing
		 * thread.
		 */
		Handler progressHandler = new ProgressHandler(this);
		NotificationManager notificationManager;
		Notification notification;
		Runnable progressUpdater = new ProgressUpdater(this);

}
