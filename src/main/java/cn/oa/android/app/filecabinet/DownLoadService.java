/*
 * Tracks downloads keyed by URL and uploads keyed by file path, controlled through DownloadBinder.
 * Downloader and Uploader workers get the handler, whose messages broadcast progress, drop
 * finished tasks, start the next queued upload and refresh the count badge on
 * MainTabActivity.titleView. Uploads move between uploaders, waitingUploads and pausedUploads.
 * onStart must run before binder calls that create workers, since they take the user, company and
 * app read there.
 */
package cn.oa.android.app.filecabinet;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.oa.android.app.MainApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DownLoadService extends Service {
	private DownloadBinder binder = new DownloadBinder(this);
	Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
	/**
	 * Filled by what=0 and read by what=1 for the same URL, which fails unboxing if the length was
	 * never stored.
	 */
	Map<String, Long> fileLengths = new HashMap<String, Long>();
	Map<String,Uploader> uploaders=new HashMap<String,Uploader>();
	/**
	 * Paths queued over the limit; each is also put in uploaders.
	 */
	List<String> waitingUploads=new ArrayList<String>();
	HashMap<String,Uploader> pausedUploads=new HashMap<String,Uploader>();
	int userId, companyId;
	MainApp app;
	
	@Override   
	public void onCreate() { 
		super.onCreate();	 
	}
	
	/**
	 * Created with the service on the main thread, so the maps and badge view are changed there.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				refreshBadge();
				String initurl = (String) msg.obj;
				Long totalSize = msg.getData().getLong("fileLen");
				fileLengths.put(initurl, totalSize);
				// Returning skips the badge refresh at the end; default does the same.
				return;
			case 1:
				String url = (String) msg.obj;
				Long done = msg.getData().getLong("done");
				Long totalLength = fileLengths.get(url);
				// done is bytes so far: 512 of 2048 gives 25; a download ends on an exact match or
				// at 100.
				Long percent = done * 100 / totalLength;
				Intent intent = new Intent();
				intent.setAction("android.intent.action.MY_RECEIVER");
				intent.putExtra("progress", percent);
				intent.putExtra("url", url);
				sendBroadcast(intent);
				if (done.equals(totalLength) || percent == 100) {
					downloaders.remove(url);
					Toast.makeText(DownLoadService.this,
							msg.getData().getString("name")+ "已下载至"+ AddUtils.downloadPath, Toast.LENGTH_LONG).show();
				}
				break;
			case -1:
				url = (String) msg.obj;
				downloaders.remove(url);
				break;
				case 2:
					url = (String) msg.obj;
					done = msg.getData().getLong("done");
					Intent uploadIntent = new Intent();
					uploadIntent.setAction("android.intent.action.UPLOAD_RECEIVER");
					uploadIntent.putExtra("progress", done);
					uploadIntent.putExtra("url", url);
					sendBroadcast(uploadIntent);
					// For uploads done is already a percentage. At 100, queue heads no longer in
					// uploaders (paused or cancelled) are discarded and the first remaining one
					// gets autoSplit and is started.
					if (done==100) {
						if (uploaders.containsKey(url)) {
							uploaders.remove(url);
						}
						while(waitingUploads.size()>0 && uploaders.get(waitingUploads.get(0))==null){
							waitingUploads.remove(0);
						}
						if(waitingUploads.size()>0){
							String nextPath=waitingUploads.get(0);
							if (uploaders.get(nextPath)!=null) {
								uploaders.get(nextPath).autoSplit=true;
								uploaders.get(nextPath).startUpload();
								waitingUploads.remove(0);
							}
						}
					}
					break;
			default:
				return;
			}
			refreshBadge();
		}
	};
	

	/**
	 * Counts every uploader, queued ones included, plus each unpaused download; zero hides the
	 * badge.
	 */
	public final void refreshBadge() {
		int count = uploaders.size();
		for (Entry<String, Downloader> entry : downloaders.entrySet()) {
			if (!entry.getValue().paused) {
				count++;
			}
		}
		if (count <= 0) {
			MainTabActivity.titleView.setVisibility(View.GONE);
		} else {
			if (MainTabActivity.titleView.getVisibility() == View.GONE) {
				MainTabActivity.titleView.setVisibility(View.VISIBLE);
			}
			MainTabActivity.titleView.setText(String.valueOf(count));	
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		app = (MainApp) getApplication();
		userId = app.getUserNo();
		companyId = app.getEnterpriseNo();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		return binder;
	}

	public static class DownloadBinder extends Binder {
		final DownLoadService service;

		public DownloadBinder(DownLoadService service) {
			this.service = service;
		}

		public final void refreshBadge() {
			service.refreshBadge();
		}

		// 下载文件
		public final void startDownload(final String name, final String url) {
			// An existing Downloader for this URL is reused; download always runs on a fresh
			// thread.
			Downloader existing = service.downloaders.get(url);
			if (existing == null) {
				existing = new Downloader(service, service.handler,
						service.userId, service.companyId);
				service.downloaders.put(url, existing);
			}
			final Downloader downloader = existing;
			new Thread() {
				public void run() {
					try {
						downloader.download(url, name);
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
			// The what=0 message refreshes the badge again once the download starts.
			service.refreshBadge();
		}

		// 暂停下载
		public final void pauseDownload(String url) {
			Downloader downloader =service.downloaders.get(url);
			// The URL must have a registered downloader, or this throws NullPointerException.
			downloader.pause();
			service.refreshBadge();
		}

		// 重新开始下载
		public final void resumeDownload(final String url, final String name) {
			// With no downloader left (finished, failed or cancelled) a new one starts on a
			// thread; otherwise the paused one resumes.
			if (service.downloaders.get(url) == null) {
				new Thread() {
					public void run() {
						Downloader downloader = service.downloaders.get(url);
						if (downloader == null) {
							downloader = new Downloader(service, service.handler,
									service.userId, service.companyId);
							service.downloaders.put(url, downloader);
						}
						try {
							downloader.download(url, name);
						} catch (Exception e) {	
							e.printStackTrace();
						}
					};
				}.start();
			} else {	
					Downloader downloader = service.downloaders.get(url);
					downloader.resume();
			}
			service.refreshBadge();
		}

		// 是否正在下载
		public final boolean isDownloading(String url) {
			return service.downloaders.get(url)!=null && ! service.downloaders.get(url).paused; 
		}
	/////////////////////////////上传
		public final void startUpload(final String filepath,final HashMap<String, Integer> param) {
			if (MainTabActivity.titleView.getVisibility()==View.GONE) {
				MainTabActivity.titleView.setVisibility(View.VISIBLE);
			}
			// A paused upload restarts on its same Uploader at once, bypassing the queue limit.
			if (service.pausedUploads.get(filepath)!=null) {//之前已暂停的上传
				service.pausedUploads.get(filepath).autoSplit=true;
				service.pausedUploads.get(filepath).cancelled=false;
				service.uploaders.put(filepath, service.pausedUploads.get(filepath));
				service.uploaders.get(filepath).startUpload();
				service.pausedUploads.remove(filepath);
			}else {
				try {
					Uploader uploader = service.uploaders.get(filepath);
					if (uploader == null) {
						uploader = new Uploader(service, service.handler, service.app, param , filepath);	
						service.uploaders.put(filepath, uploader);
					}
					
					// The size includes the new uploader: with two active, a third makes 3 and is
					// queued with autoSplit false, and startUpload is still called.
					if (service.uploaders.size() >= 3) {
						service.waitingUploads.add(filepath);
						uploader.autoSplit=false;
					}
					service.refreshBadge();
					uploader.startUpload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			service.refreshBadge();
		}
		
		//暂停上传
		public final void pauseUpload(String filepath) {
			if(!TextUtils.isEmpty(filepath)){
				if (service.uploaders.get(filepath)!=null) {
					service.uploaders.get(filepath).cancel();
					service.pausedUploads.put(filepath, service.uploaders.get(filepath));
					service.uploaders.remove(filepath);
					service.refreshBadge();
				}
			}
		}
		
		// 取消任务
		public final void cancelTask(int type,String key) {
			// type 0 is an upload keyed by path, anything else a download keyed by URL; a paused
			// upload sits only in pausedUploads, so nothing happens for it.
			if (type == 0) {
				if (service.uploaders.get(key)== null) {
					return;
				}
				service.uploaders.get(key).cancel();
				service.uploaders.remove(key);
			} else {
				if (service.downloaders.get(key)== null) {
					return;
				}
				service.downloaders.get(key).pause();
				service.downloaders.remove(key);
			}
			service.refreshBadge();
		}


		// 是否正在上传
		public final boolean isUploading(String path) {
			// Reports autoSplit, so a queued upload reads as not uploading.
			return service.uploaders.get(path)==null?false:service.uploaders.get(path).autoSplit; 
		}

		public final int getUploadCount() {
			return service.uploaders.size();
		}
	
	}

}
