/*
 * Redraws the download notification from the loader's byte counts. It reposts itself on
 * progressHandler every 200 ms until downloadedSize reaches totalSize. It then draws 100% and lets
 * updateNotification attach the open-file action.
 */
package cn.oa.android.app;

class ProgressUpdater implements Runnable {
	final LoadFileFromIntenet loader;

	ProgressUpdater(LoadFileFromIntenet lf) {
		loader = lf;
	}

	@Override
	public void run() {
		// The clamp keeps the bar from passing 100%.
		if (loader.downloadedSize > loader.totalSize)
			loader.downloadedSize = loader.totalSize;
		loader.notification.contentView.setTextViewText(
				R.id.progress_notification_title, "下载  "
						+ loader.fileName);
		// For example, 2560 of 10240 bytes gives 25.
		int progress = (int) (loader.downloadedSize * 100 / loader.totalSize);
		if (loader.downloadedSize < loader.totalSize) {
			loader.progressHandler.postDelayed(loader.progressUpdater, 200);
		} else {
			// On completion the bar always shows exactly 100, which is the value
			// updateNotification checks before adding the tap action.
			if (progress < 100)
				progress = 100;
		}
		loader.notification.contentView.setTextViewText(
				R.id.progress_notification_text, progress + "%");
		loader.notification.contentView.setProgressBar(
				R.id.progress, 100, progress, false);
		loader.updateNotification(progress);
	}
}
