/*
 * Lists a folder's subfolders and recognised files and works in one of two modes chosen by the
 * launching intent. With a "downPath" extra it browses that folder, and tapping a file opens a
 * preview. Otherwise it starts at external storage, or "/", and binds DownLoadService. In that
 * mode the user ticks files and the header button hands each ticked path and the intent's pid,
 * level and filetype to the service for upload, then finishes with result 100. loadDirectory
 * rebuilds two index-aligned lists, entries for display and paths for navigation. Clicks and the
 * back key read both.
 */
package cn.oa.android.app.filecabinet;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.R;
import cn.oa.android.app.visit.LocationImpl;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.ExternalStorageUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FilecabinetBrowserActivity extends ListActivity  implements LocationImpl{
	
	/**
	 * Same indices as entries; when not at root, index 0 is the root and index 1 the parent.
	 */
	private List<String> paths = null;
	private TextView pathText;
	private String rootPath = "/";
	private int parentId;// 文件夹的id
	
	List<Map<String, Object>>  entries = null;	//封装了文件名称、文件图标Id、文件路径
	LayoutInflater inflater;
	/**
	 * Keyed by full path and kept across folder reloads, so ticks reappear when a folder is
	 * revisited.
	 */
	HashMap<String, Boolean> checkedStates;	// 封装了文件的选中状态
	/**
	 * Only keys matter (values are empty strings); created only in upload mode.
	 */
	Map<String, String> selectedPaths;
	HashMap<String, Integer> uploadParams;
	/**
	 * True when browsing a "downPath" folder: checkboxes are hidden and files open a preview.
	 */
	boolean fromDownPath = false;
	/**
	 * Set by the service connection; the upload button does nothing until it is true.
	 */
	boolean bound;
	DownLoadService.DownloadBinder downloadBinder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.file_browser);
		overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
		LinearLayout layout = (LinearLayout)findViewById(R.id.headLayout);
		layout.setBackgroundColor(getResources().getColor(Skin.browserHeadBackgroundColorRes));
		DetailHeadView head = (DetailHeadView)findViewById(R.id.headview);
		head.setRightText("选择文件");
		head.clearReplyIcon();
		head.setReplyTextRes(R.string.upload_selected);
		head.setCommentClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bound){
					Iterator<String> keys =  selectedPaths.keySet().iterator();
					while (keys.hasNext()) {
						String path = keys.next();
						// Files failing AddUtils.isEoughSize are skipped with a toast; the rest
						// are still queued.
						if(AddUtils.isEoughSize(path)){
							downloadBinder.startUpload(path,uploadParams);
						}else{
							Toast.makeText(FilecabinetBrowserActivity.this, "该文件大小不符合上传标准，暂不支持上传，已经自动跳过该文件", Toast.LENGTH_LONG).show();
						}
					}
					Toast.makeText(FilecabinetBrowserActivity.this, "开始上传", Toast.LENGTH_LONG).show();
					// Clears the ticks and returns result 100 to the caller before closing.
					selectedPaths.clear();
					setResult(100);
					finish();
				}
			}
		});
		inflater = getLayoutInflater();

		pathText = (TextView)findViewById(R.id.path);
		checkedStates = new HashMap<String, Boolean>();
		Intent intent = getIntent();
		// Without an SD card nothing is loaded and paths stays null; the back key then just
		// closes.
		if(!ExternalStorageUtil.isSdcardExists()) {
			Toast.makeText(this, R.string.no_sdcard_message, Toast.LENGTH_LONG).show();
		}else if(intent.hasExtra("downPath")){
			loadDirectory(intent.getStringExtra("downPath"));
			fromDownPath = true;
			head.hideCommentLayout();
		}else{
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				loadDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());
			}else{
				loadDirectory(rootPath);
			}
			// 启动、绑定后台下载服务
			Intent downloadIntent = new Intent(this, DownLoadService.class);
			// Started as well as bound, so the service can outlive this activity's binding once it
			// is unbound in onDestroy.
			startService(downloadIntent);
			// Bound through the application context; unbinding in onDestroy uses the same context,
			// as unbindService requires.
			getApplicationContext().bindService(downloadIntent, connection, Context.BIND_AUTO_CREATE);
			selectedPaths = new HashMap<String, String>();
			uploadParams = new HashMap<String, Integer>();
			Intent backIntent = getIntent();
			parentId = backIntent.getIntExtra("pid", 0);
			int level = backIntent.getIntExtra("level", 0);
			int fileType = backIntent.getIntExtra("filetype",0);
			uploadParams.put("pid", parentId);
			uploadParams.put("level", level);
			uploadParams.put("fileType", fileType);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}	
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		// selectedPaths is only created in upload mode, where the service was bound.
		if (selectedPaths != null) {
			// Unbinds with the application context that performed the bind.
			getApplicationContext().unbindService(connection);
			bound = false;
		}
		super.onDestroy();
	}

	
	/**
	 * Shows path: subfolders sorted by name come first, then files that AddUtils.setTypeImage
	 * gives an icon, sorted by name. Unless path is the root, two navigation rows are prepended.
	 * Example: folders "b", "a" and recognised files "z", "c" give [root, up, a, b, c, z].
	 */
	private void loadDirectory(String path) {
		pathText.setText(path);
		paths=new ArrayList<String>();
		entries = new ArrayList<Map<String, Object>>();
		File folder=new File(path);
		// listFiles returns null for an unreadable path or a non-directory, leaving only the
		// navigation rows.
		File[] files=folder.listFiles();
		if (files != null) {
			// Rows are keyed by name so the sorted name lists can find them again.
			HashMap<String, Map<String, Object>> filter= new HashMap<String, Map<String, Object>>();
			HashMap<String, Map<String, Object>> filefilter= new HashMap<String, Map<String, Object>>();
			ArrayList<String> keys = new ArrayList<String>();
			ArrayList<String> newkeys = new ArrayList<String>();
			for(int i = 0;i<files.length;i++){
				File file = files[i];
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("items", file.getName());
				map.put("paths", file.getPath());
				if (file.isDirectory()) {
					// isShow false marks a row that shows an arrow instead of a checkbox.
					map.put("isShow", false);
					map.put("img", R.drawable.folder_icon);
					keys.add(file.getName());
					filter.put(file.getName(), map);
				} else {
					int resId = AddUtils.setTypeImage(file.getName());
					// 没有对应图标的文件不显示
					if(resId != -1) {
						map.put("isShow", true);
						map.put("isSelect", false);
						map.put("img",resId);
						newkeys.add(file.getName());
						filefilter.put(file.getName(), map);
					}
				}
									
			}
			if (keys != null && keys.size() > 0) {
				// Natural String order, which is case-sensitive: uppercase names sort before
				// lowercase.
				Collections.sort(keys);
				for (int i = 0; i < keys.size(); i++) {
					Map<String, Object> map = filter.get(keys.get(i));
					entries.add(map);
					paths.add((String) map.get("paths"));
				}
			}
			if (newkeys != null && newkeys.size() > 0) {
				Collections.sort(newkeys);
				for (int i = 0; i < newkeys.size(); i++) {
					Map<String, Object> map = filefilter.get(newkeys.get(i));
					entries.add(map);
					paths.add((String) map.get("paths"));
				}
			}
		}

		// Both lists get the parent at 0 and then the root at 0, ending as root at 0 and parent at
		// 1, which the back key relies on.
		if (!path.equals(rootPath)) {
			paths.add(0, folder.getParent());
			paths.add(0, rootPath);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("isShow", false);
			map.put("img", R.drawable.folder_up_icon);
			map.put("items", "返回上一层../");
			map.put("paths", folder.getParent());
			entries.add(0, map);

			Map<String, Object> root = new HashMap<String, Object>();
			root.put("isShow", false);
			root.put("img", R.drawable.folder_root_icon);
			root.put("items", "返回根目录" + rootPath);
			root.put("paths", rootPath);
			entries.add(0, root);
		}

		// A new adapter per load makes the list redraw from the rebuilt entries.
		this.setListAdapter(new FileAdapter());
	}
	
	public class FileAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int position) {
			return entries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows carry earlier state, so checkbox and arrow visibility and the tick are set
		 * on every call.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.file_browser_item, null);
				convertView.setBackgroundResource(Skin.listRowBackground);
				holder.titleText = (TextView)convertView.findViewById(R.id.folderName);
				holder.icon = (ImageView) convertView.findViewById(R.id.imgIcon);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.select);
				holder.arrow = (ImageView)convertView.findViewById(R.id.arrow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Map<String,Object> data = FilecabinetBrowserActivity.this.entries.get(position);
			String path = (String) data.get("paths");
			if(data.get("isShow")!=null){
				if((Boolean)data.get("isShow")&&!fromDownPath){
					holder.checkBox.setVisibility(View.VISIBLE);
					holder.arrow.setVisibility(View.GONE);
					// A path never ticked must be unchecked explicitly, or a recycled row would
					// keep its old tick.
					if (checkedStates.get(path) == null) {
						holder.checkBox.setChecked(false);
					} else {
						holder.checkBox.setChecked(checkedStates.get(path));
					}
				}else{
					holder.checkBox.setVisibility(View.GONE);
					holder.arrow.setVisibility(View.VISIBLE);
				}
			}
			String title = (String)data.get("items");
			int imgId = (Integer) data.get("img");
			holder.icon.setBackgroundResource(imgId);
			holder.titleText.setText(title);
			return convertView;
		}	
	}
	
	public class ViewHolder {
		TextView titleText;
		ImageView icon;
		CheckBox checkBox;
		ImageView arrow;
	}
	
	
	/**
	 * Folder rows, including the root and up rows, navigate; in browse-only mode files open a
	 * preview; otherwise the tap toggles the tick.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		File file = new File(paths.get(position));
		if (file.isDirectory()) {
			loadDirectory(paths.get(position));
		}else if(fromDownPath){
			AddUtils.goToPreView(file.getAbsolutePath(), file.getName(), this);
		}else {
			Map<String,Object> data = entries.get(position);
			String itemPath = (String) data.get("paths");
			// The row's own checkbox is toggled and mirrored into checkedStates so redraws keep
			// it, and into selectedPaths for upload.
			ViewHolder holder = (ViewHolder)v.getTag();
			holder.checkBox.toggle();
			checkedStates.put(itemPath,holder.checkBox.isChecked());	
			if(holder.checkBox.isChecked()){
				selectedPaths.put(itemPath, "");
			}else{
				if(selectedPaths.get(itemPath)!=null){
					selectedPaths.remove(itemPath);
				}
			}
		}
	}
	
	/**
	 * Back climbs one folder instead of closing until the root is reached.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean state = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 未加载目录时(无SD卡)直接关闭
			if (paths != null && !pathText.getText().toString().equals(rootPath)) {
				// Not at root means index 1 holds the parent folder.
				loadDirectory(paths.get(1));
			} else {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			}
			state = true;
		} else {
			state = super.onKeyDown(keyCode, event);
		}

		return state;

	}

    /**
     * The binder is cast to the service's own class, so the service must run in this process.
     */
    private ServiceConnection connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
            	downloadBinder = (DownLoadService.DownloadBinder) service;

                bound = true;

            }


            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

    };
}
