/*
 * Shows the user's upload records (records of kind 0 in FileService) as a list, with live progress
 * for unfinished uploads and a time, preview and file menu for finished ones. onCreate registers a
 * receiver for upload progress broadcasts, then starts and binds DownLoadService. Once bound, the
 * service's binder starts, pauses and cancels uploads. initDataTask reloads the list on every
 * resume and whenever a broadcast reports 100%. ListAdapter, MyReceiver and the task all read and
 * write this activity's fields directly: downloadList, positions, checked, lastFinishTime,
 * needRefresh, finishedList and selectMode.
 */
package cn.oa.android.app.filecabinet;

import android.content.ComponentName;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.types.DownLoadInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.ProgressDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadActivity extends BaseActivity {
	ListView listView;
	ListAdapter adapter;
	FileService fileService;
	List<DownLoadInfo> downloadList;
	/**
	 * Maps an upload URL to its adapter position. Only unfinished rows are entered, in getView, so
	 * MyReceiver can find the on-screen row to update.
	 */
	HashMap<String, Integer> positions;
	int userNo;
	int enterpriseNo;
	
	LinearLayout progressLayout;
	RelativeLayout emptyLayout;//空布局
	
    private TextView titleView;//标题
	
	LayoutInflater inflater; 
	
	
	private MyReceiver receiver;
	private MainApp mainApp;
	
	//上传下载服务
	private ServiceConnection serviceConnection = new ServiceConnectionImpl(this);
	/**
	 * Stays null until onServiceConnected runs, because binding is asynchronous; serviceBound is
	 * set to true at the same moment.
	 */
	DownLoadService.DownloadBinder downloadBinder;
    boolean serviceBound;

	/**
	 * Keyed by URL; it is cleared before its single put, so it never holds more than one entry,
	 * the finished row shown as "已上传".
	 */
	HashMap<String, Boolean> checked; 
	/**
	 * Time of the row marked in checked; a row is marked only if both its URL and its time match,
	 * so an older record with the same URL is not marked.
	 */
	String lastFinishTime;
	/**
	 * While true, the next finished row that getView binds becomes the marked row, and the flag
	 * then drops to false. A delete or a 100% broadcast sets it back to true.
	 */
	boolean needRefresh = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The analytics probe is called only on API levels above 7, here and in onResume and
		// onPause.
		if (android.os.Build.VERSION.SDK_INT>7) {
			MobileProbe.onCreate(this);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_list);

		LinearLayout layout = (LinearLayout)findViewById(R.id.layout);
		layout.setBackgroundColor(Skin.backgroundColor);

		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("正在上传");
		
		emptyLayout=(RelativeLayout) findViewById(R.id.empty_layout);
		
		progressLayout = (LinearLayout)super.findViewById(R.id.progress_layout);
		
		
		checked = new HashMap<String, Boolean>();
		
		positions = new HashMap<String, Integer>();
		// finishedList must exist before the adapter first binds rows, since getView adds to it.
		finishedList = new ArrayList<DownLoadInfo>();
		receiver = new MyReceiver(this);
		//注册广播接收器，接收上传进度广播
		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction("android.intent.action.UPLOAD_RECEIVER");
		// Paired with unregisterReceiver in onDestroy; every broadcast that matches is handled by
		// MyReceiver on the main thread.
		registerReceiver(receiver, intentFilter);
		
		listView = (ListView) super.findViewById(R.id.list);
		inflater = getLayoutInflater();	
		mainApp = (MainApp)this.getApplication();
		userNo = mainApp.getUserNo();
		enterpriseNo = mainApp.getEnterpriseNo();
		listView.setDivider(getResources().getDrawable(Skin.dividerDrawable));
		listView.setDividerHeight(UiUtil.dip2px(this, 2.0f));
		downloadList = new ArrayList<DownLoadInfo>();
		fileService = new FileService(this);
		adapter = new ListAdapter(this);
		listView.setAdapter(adapter);
		//bind服务
		Intent bindIntent = new Intent(this, DownLoadService.class);
        // Starting the service as well as binding it keeps uploads running after this activity
        // unbinds.
        startService(bindIntent);	// 启动服务
        // Binding goes through the application context, so onDestroy must unbind through that same
        // context.
        getApplicationContext().bindService(bindIntent, // 绑定服务
                serviceConnection, Context.BIND_AUTO_CREATE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT>7) {
			MobileProbe.onResume(this);
		}
		
		// On the first resume the binder is usually still null, because the connection callback
		// has not run yet.
		if (downloadBinder != null) {	//刷新Badge
			downloadBinder.refreshBadge();
		}
		
		// Reloads from FileService on every resume, so the list reflects records written while the
		// screen was away.
		new initDataTask(this).execute();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT>7) {
			MobileProbe.onPause(this);
		}
		
	}

	/**
	 * 格式化文件大小
	 */
	public static String FormetFileSize(long size){
		// "#.00" always prints two decimals and drops a leading zero: 1536 bytes gives 1536/1024 =
		// 1.5, shown as "1.50K", and 0 bytes gives ".00B".
		DecimalFormat df = new DecimalFormat("#.00");
	 	String fileSizeString ="";
	 	if (size < 1024) {
	 		fileSizeString = df.format((double) size) + "B";
		}else if (size < 1024 * 1024) {
			fileSizeString = df.format((double) size / 1024) + "K";
	 	} else if (size < 1024 * 1024 * 1024) {
			fileSizeString = df.format((double) size / (1024 * 1024)) + "M";
		} else {
			fileSizeString = df.format((double) size / (1024 * 1024 * 1024)) + "G";
	 	}
		return fileSizeString;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播接收器   
		unregisterReceiver(receiver);
		// Unbinding does not stop the service, because it was also started with startService.
		getApplicationContext().unbindService(serviceConnection);
		serviceBound = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			// Plays the slide-out animation instead of the default one when leaving with the back
			// key.
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Adapter over the activity's downloadList; it reads the list at each call, so a list replaced
	 * by initDataTask is picked up after notifyDataSetChanged.
	 */
	public static class ListAdapter extends BaseAdapter{
		
		final UploadActivity activity;
		public ListAdapter(UploadActivity activity){
			super();
			this.activity = activity;
		}

		@Override
		public int getCount() {
			// onPostExecute may set downloadList to null, so a null list counts as empty.
			return activity.downloadList == null ? 0 : activity.downloadList.size();
		}

		@Override
		public Object getItem(int position) {
			return getCount() > 0 ? activity.downloadList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}	

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Row views are cached in a ViewHolder stored as the view's tag; MyReceiver reads the
			// same tag to update a row in place.
			ViewHolder viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder(this);
				view = activity.inflater.inflate(R.layout.file_download_item, null);
				viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
				viewHolder.fileName = (TextView) view.findViewById(R.id.fileName);
				viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
				viewHolder.fileSize = (TextView) view.findViewById(R.id.fileSize);
				viewHolder.actionButton = (Button) view.findViewById(R.id.btn_action);
				viewHolder.progressText = (TextView)view.findViewById(R.id.progress);
				viewHolder.uploadedLayout = (LinearLayout)view.findViewById(R.id.layout_uploaded);
				viewHolder.stateText = (TextView)view.findViewById(R.id.text_state);
				viewHolder.timeText = (TextView)view.findViewById(R.id.item_time);
				viewHolder.openView = (TextView)view.findViewById(R.id.item_open);
				viewHolder.itemLayout = (RelativeLayout)view.findViewById(R.id.layout_item);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			
			// Recycled views may carry an old listener, so it is cleared before the row is
			// rebound.
			view.setOnClickListener(null);
			
			final DownLoadInfo info = activity.downloadList.get(position);
			
			viewHolder.progressText.setTextSize(Skin.subTextSize);
			viewHolder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.upload_progress_drawable));
			
			// Any unfinished row makes the progress layout visible; the check near the end hides
			// it again once every row is in finishedList.
			if(info.getRatio().intValue() < 100 && activity.progressLayout.getVisibility() == View.GONE){
				activity.progressLayout.setVisibility(View.VISIBLE);
			}
			
			viewHolder.uploadedLayout.setVisibility(View.GONE);
			// Example: after a 100% broadcast sets needRefresh, the reload's first finished row
			// bound, say URL u with time t, becomes the only entry in checked, and lastFinishTime
			// becomes t.
			if(info.getRatio().intValue() == 100 && activity.needRefresh  ){
				activity.checked.clear();
				activity.checked.put(info.getUrl(), true);
				activity.lastFinishTime = info.getTime();
				activity.needRefresh = false;
			}
			
			if(activity.checked.get(info.getUrl())!=null && activity.checked.get(info.getUrl()) == true && activity.lastFinishTime.equals(info.getTime())){
				viewHolder.uploadedLayout.setVisibility(View.VISIBLE);
				viewHolder.stateText.setText("已上传");
				activity.hasUploaded = false;
			}

			
			// In manage mode every row shows a red delete button in place of the open link; normal
			// mode hides the button, and unfinished rows turn it back on below.
			if(!activity.selectMode){
				viewHolder.actionButton.setVisibility(View.GONE);
				viewHolder.openView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.actionButton.setVisibility(View.VISIBLE);
				viewHolder.openView.setVisibility(View.GONE);
				viewHolder.actionButton.setText(R.string.delete);
				viewHolder.actionButton.setBackgroundResource(R.drawable.btn_download_cancel_bg);
				viewHolder.actionButton.setTextColor(Color.WHITE);
			}
			
			
			//完成界面的UI设置
			if(info.getRatio().intValue() == 100){
				// A finished row is appended once. finishedList is cleared on a button press,
				// a reload or by clearUploads.
				if (!activity.finishedList.contains(info)) {
					activity.finishedList.add(info);
				}
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.progressText.setVisibility(View.GONE);
				viewHolder.timeText.setVisibility(View.VISIBLE);
				viewHolder.timeText.setText(info.getTime());
				viewHolder.timeText.setTextSize(Skin.subTextSize);
				viewHolder.timeText.setTextColor(Skin.subTextColor);
				
				
				viewHolder.openView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((UpdownGroupActivity)UpdownGroupActivity.activeGroup).showFileMenu(0, info.getUrl(), info.getFileName(), info.getPid(), info.getLevel(), info.getFileType());	
					}
				});
				
				viewHolder.itemLayout.setEnabled(true);
				viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AddUtils.goToPreView(info.getUrl(), info.getFileName(), activity);
					}
				});
			}else{
				viewHolder.itemLayout.setEnabled(false);
				viewHolder.itemLayout.setOnClickListener(null);
				viewHolder.timeText.setVisibility(View.GONE);
				viewHolder.openView.setVisibility(View.GONE);
				viewHolder.progressBar.setProgress(info.getRatio().intValue());
				// Records the position at bind time; MyReceiver later turns it into a child index
				// of the list view.
				activity.positions.put(info.getUrl(), position);
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.progressText.setVisibility(View.VISIBLE);
				viewHolder.actionButton.setVisibility(View.VISIBLE);
				
			
				if(!activity.selectMode){
					// The label depends on whether the service is actually uploading this URL:
					// pause with a percentage, or "上传" with a waiting text.
					if (activity.serviceBound && activity.downloadBinder.isUploading(info.getUrl())) {
						viewHolder.actionButton.setText(R.string.pause);
						viewHolder.progressText.setText(String.valueOf(info.getRatio().intValue()) + "%");
					} else {
						viewHolder.actionButton.setText("上传");
						viewHolder.progressText.setText("正在等待..");
					}
					viewHolder.actionButton.setBackgroundResource(R.drawable.btn_download_bg);
					viewHolder.actionButton.setTextColor(Color.BLACK);
				}
			}
			
			// The action is chosen from the button's current label. The delete label removes the
			// record, the row and the service task. The pause label pauses. Any other label starts
			// an upload.
			viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					Button button = (Button)view;
					activity.finishedList.clear();
					if (activity.getString(R.string.delete).equals(button.getText().toString())) {
						activity.fileService.deleteByPath(info.getUrl());
						activity.needRefresh = true;
						// Removes by the position captured when this row was bound, then redraws
						// the list; an emptied list shows the empty layout.
						activity.downloadList.remove(position);
						activity.adapter.notifyDataSetChanged();
						if(activity.downloadList.size() <= 0){
							activity.progressLayout.setVisibility(View.GONE);
							activity.emptyLayout.setVisibility(View.VISIBLE);
						}
						activity.downloadBinder.cancelTask(0, info.getUrl());
					} else {
						if (activity.serviceBound) {
		                    if (activity.getString(R.string.pause).equals(button.getText().toString())){
		                    	button.setText("上传");
		                        activity.downloadBinder.pauseUpload(info.getUrl());
	                        } else {
	                        	// The service is allowed at most two uploads at a time; at the
	                        	// limit only a toast is shown and the label stays as it was.
	                        	if(activity.downloadBinder.getUploadCount()>=2){
										Toast.makeText(activity, "最多可上传2个文件,请耐心等待", Toast.LENGTH_LONG).show();
								}else{
									button.setText(R.string.pause);
		                        	// The service receives the target folder id, level and file
		                        	// type together with the local path.
		                        	HashMap<String,Integer> map = new HashMap<String,Integer>();
		                        	map.put("pid", info.getPid());
		                        	map.put("level", info.getLevel());
		                        	map.put("fileType",info.getFileType());
		                        	activity.downloadBinder.startUpload(info.getUrl(),map);
								}
	                        }  
	                    } 
					}
				}
			});
			
			viewHolder.fileName.setText(info.getFileName());
			String size = FormetFileSize(info.getFileSize());
			viewHolder.fileSize.setText(size);
			// The progress bar runs from 0 to 100, so a ratio is used as a percentage with no
			// scaling.
			viewHolder.progressBar.setMax(100);
			int iconResId = AddUtils.setTypeImage(info.getFileName());
			viewHolder.icon.setImageResource(iconResId);
			
			// Example: with 3 rows all at 100%, finishedList reaches size 3 on the third bind and
			// the progress layout is hidden.
			if(activity.downloadList.size() == activity.finishedList.size()){
				activity.progressLayout.setVisibility(View.GONE);
			}
			
			return view;
		}
	}
	
	/**
	 * Holds one row's child views so they are looked up once per inflated view.
	 */
	final static class ViewHolder
    {
		final ListAdapter adapter;

		ViewHolder(ListAdapter adapter) {
			super();
			this.adapter = adapter;
		}
        ImageView icon;
        RelativeLayout itemLayout;
        TextView fileName;
        ProgressBar progressBar;
        TextView fileSize;
        Button actionButton;
        TextView progressText;
        TextView stateText;
        LinearLayout uploadedLayout;
		TextView timeText;
		TextView openView;
    }
	
	 //进度广播接收器
	static class MyReceiver extends BroadcastReceiver{

		final UploadActivity activity;

		private MyReceiver(UploadActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without a progress extra is treated as 1%.
			Long progressValue = intent.getLongExtra("progress", 1l);
			String url = intent.getStringExtra("url");
				// URLs not in positions are ignored, for instance those of rows never bound as
				// unfinished.
				if(url != null && url.length() > 0 && activity.positions.get(url)!=null){
					int pos = activity.positions.get(url);
					// 列表子视图按可见位置编号
					int childIndex = pos - activity.listView.getFirstVisiblePosition();
					// When the row is off screen nothing is changed: neither the stored ratio nor
					// the reload at 100%.
					if (activity.listView.getChildAt(childIndex) != null) {
						ViewHolder vh = (ViewHolder) activity.listView.getChildAt(childIndex).getTag();
						vh.progressText.setText(progressValue + "%");
						int value = progressValue.intValue();
						vh.progressBar.setProgress(value);
						
						(activity.downloadList.get(pos)).setRatio(progressValue);
						// At 100% the progress layout is hidden and needRefresh is set, so after
						// the reload this upload becomes the marked "已上传" row.
						if (value == 100) {
							activity.progressLayout.setVisibility(View.GONE);
							activity.needRefresh = true;
							activity.hasUploaded = true;
							
							new initDataTask(activity).execute();
						}
					}
				}
		}
	}
	
	//上传下载服务连接实现类
	static class ServiceConnectionImpl implements ServiceConnection {

		final UploadActivity activity;

		ServiceConnectionImpl(UploadActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			
		}

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// From here on, the adapter's button handlers and clearUploads can reach the service.
			activity.downloadBinder = (DownLoadService.DownloadBinder) service; 
			activity.serviceBound = true;
		}

	}
	
	//初始化view的数据
	static class initDataTask extends AsyncTask<Object,Object,Object>{
		
		final UploadActivity activity;
		private ProgressDialog progressDialog;
		 
		initDataTask(UploadActivity uploadActivity){
			super();
			this.activity=uploadActivity;
			// The dialog is created on the parent activity, the one that hosts this screen, rather
			// than on this activity itself.
			progressDialog = new ProgressDialog(activity.getParent());
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Shown on the main thread before the background read; onPostExecute dismisses it.
			progressDialog.showTitledMessage(R.string.hint, R.string.common_progress_msg);
			
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The records are read on the background thread. downloadList is replaced and the
			// adapter notified afterwards, in onPostExecute.
			return activity.fileService.listRecords(activity.userNo,activity.enterpriseNo, 0);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The result is the list returned by listRecords and may be null.
			List<DownLoadInfo> list = (List<DownLoadInfo>) result;
			super.onPostExecute(list);

			progressDialog.dismiss();
			activity.downloadList = list;
			// Cleared so that getView rebuilds finishedList against the new rows.
			activity.finishedList.clear();
			// The adapter is always notified. An empty or null result shows the empty layout.
			activity.adapter.notifyDataSetChanged();
			if (list != null && list.size() > 0){
				activity.emptyLayout.setVisibility(View.GONE);
			}else{
				activity.emptyLayout.setVisibility(View.VISIBLE);
			}

		}

	}
	
	//切换管理模式
		private boolean normalMode = true;//正常模式
		public boolean selectMode = false;//管理模式
		/**
		 * normalMode and selectMode are always opposite; each call flips both, and every row is
		 * redrawn so buttons match the new mode.
		 */
		public final void toggleSelectMode() {
			if(normalMode){
				selectMode = true;		//管理模式
				normalMode = false;
			}else{
				selectMode = false;		//正常模式
				normalMode = true;
			}
			adapter.notifyDataSetChanged();
		}
		
		boolean hasUploaded = true;
		List<DownLoadInfo> finishedList;
		/**
		 * 清空所有上传任务
		 */
		public final void clearUploads() {
			//取消所有上传
            if (serviceBound) {
            	int count = downloadList.size();
            	for(int i = 0 ; i < count ; i++){
            		DownLoadInfo info = downloadList.get(i);
            		if(info.getRatio().intValue()<100){
            			downloadBinder.cancelTask(0, info.getUrl());
            		}
            	}
			}
			//删除数据库记录
            fileService.deleteByType(0);
            downloadList.clear();
            finishedList.clear();
			progressLayout.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		}
}
