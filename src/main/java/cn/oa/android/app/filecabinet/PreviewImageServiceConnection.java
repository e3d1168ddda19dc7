/*
 * Stores the upload service's binder in the preview activity and sets its serviceConnected flag,
 * which the upload click checks before using the binder.
 */
package cn.oa.android.app.filecabinet;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class PreviewImageServiceConnection implements ServiceConnection {
	private final PreviewImageActivity activity;
	
	PreviewImageServiceConnection(PreviewImageActivity capture){
		activity = capture;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast succeeds only if the bound service hands back a DownloadBinder.
		activity.downloadBinder = (DownLoadService.DownloadBinder) service;
		activity.serviceConnected = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

}
