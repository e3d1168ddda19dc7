/*
 * Lets the user walk the file system as a list and returns the chosen file to the caller.
 * loadDirectory rebuilds two parallel lists, entries for the adapter rows and pathList for their
 * paths, so a row's position indexes straight into pathList. onListItemClick and the back key both
 * read pathList to move between directories. Picking a file finishes with result code 200 and the
 * extras "filename" and "filepath". The header's right-hand button instead finishes with RESULT_OK
 * and the incoming intent unchanged.
 */
package cn.oa.android.app;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.ExternalStorageUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileBrowserActivity extends ListActivity {

    // 路径集合
    private List pathList;
    // 目录
    private String rootPath;
    // 数据集合
    private List entries;
    // 顶部显示文本框
    private TextView pathView;
    // 为1时不允许选取图片等文件
    private int pickMode;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The probe hooks run only on SDK levels above 7, and the same guard repeats in onResume
        // and onPause.
        if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
        this.pathList = null;
        // "/" is the top of navigation: at this path no back-to-root or back-to-parent rows are
        // added, and the back key closes the screen.
        this.rootPath = "/";
        this.entries = null;
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_ralative_file);
        
        overridePendingTransition(R.anim.activity_push_up, R.anim.activity_push_up_out);
        
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.ll_file_root);
        layout.setBackgroundColor(Skin.listPageBackgroundColor);
        DetailHeadView headView = (DetailHeadView) this.findViewById(R.id.view_file_head);
        headView.setRightText("选择文件");
        headView.hideCommentLayout();
        headView.setCommentClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
        
        // A "picSelect" extra of 1 hides image and some drawing file types. Any other value, or no
        // extra, shows all files.
        this.pickMode = this.getIntent().getIntExtra("picSelect", 0);
        
        if(this.pickMode == 1)
        	Toast.makeText(this, "不允许选取图片", Toast.LENGTH_LONG).show();
        this.pathView = (TextView) this.findViewById(R.id.path);
           
        // Browsing starts in external storage when it is present, otherwise at "/".
        boolean isSdcardExists = ExternalStorageUtil.isSdcardExists();
        if(isSdcardExists){
        	// 载入目录
        	this.loadDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());
        	
        }else{
        	this.loadDirectory(this.rootPath);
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

	// 载入目录
	private void loadDirectory(String rootPath) {
		// 顶部文本更新实现
		this.pathView.setText(rootPath);
		// 初始化路径集合
		this.pathList = new ArrayList();
		// 初始化数据集合
		this.entries = new ArrayList();
		// 初始化File
		File home = new File(rootPath);
		// 转为File数组
		File[] files = home.listFiles();

		// 对文件进行排序
		if (files != null) {
			// Rows are kept in maps keyed by name so that each one can be found again after its
			// name list is sorted. Folders come first, then files, each in case-sensitive String
			// order.
			Map fileMap = new HashMap();
			Map folderMap = new HashMap();
			List fileList = new ArrayList();
			List folderList = new ArrayList();
			// 提取子目录
			for (int i = 0; i < files.length; i++) {
				Map file = new HashMap();
				File temp = files[i];
				file.put("items", temp.getName());
				file.put("paths", temp.getPath());
				// 子目录图标资源
				if (temp.isDirectory()) {
					file.put("img", R.drawable.folder);
					folderList.add(temp.getName());
					folderMap.put(temp.getName(), file);
				} else {
					// 不允许选取图片时跳过这些扩展名的文件
					boolean excluded = false;
					if(this.pickMode == 1){
						String fileName = temp.getName();
						// A type is hidden when its extension text appears after the first
						// character. For example, "photo.jpg" gives index 5 and is hidden, ".png"
						// gives index 0 and stays, and "a.png.txt" is hidden too.
						excluded = fileName.indexOf(".jpg") > 0
								|| fileName.indexOf(".jpeg") > 0
								|| fileName.indexOf(".png") > 0
								|| fileName.indexOf(".gif") > 0
								|| fileName.indexOf(".bmp") > 0
								|| fileName.indexOf(".cad") > 0
								|| fileName.indexOf(".cdr") > 0
								|| fileName.indexOf(".max") > 0
								|| fileName.indexOf(".vsd") > 0;
					}

					if (!excluded) {
						file.put("img", R.drawable.document);
						fileList.add(temp.getName());
						fileMap.put(temp.getName(), file);
					}
				}
			}
			// 添加文件夹到集合
			Collections.sort(folderList);
			for (int i = 0; i < folderList.size(); i++) {
				Map file = (Map) folderMap.get(folderList.get(i));
				this.entries.add(file);
				this.pathList.add((String) file.get("paths"));
			}
			//添加文件到集合
			Collections.sort(fileList);
			for (int i = 0; i < fileList.size(); i++) {
				Map file = (Map) fileMap.get(fileList.get(i));
				this.entries.add(file);
				this.pathList.add((String) file.get("paths"));
			}
		}

		// 判断当前目录是否为根目录
		if (!rootPath.equals(this.rootPath)) {
			// 添加上一层的目录
			this.pathList.add(0, home.getParent());
			// 添加根目录
			this.pathList.add(0, this.rootPath);

			// Both navigation rows are inserted at index 0, parent first and root second. Root
			// therefore ends at 0 and parent at 1, in entries and pathList alike, and onKeyDown
			// relies on index 1 being the parent.
			Map file = new HashMap();
			// 初始化返回上一层文件资源
			file.put("img", new Integer(R.drawable.goback));
			file.put("items", "返回上一层../");
			// 上一层目录路径
			file.put("paths", home.getParent());
			// 添加上一层目录到数据集合
			this.entries.add(0, file);
			// 初始化返回根目录
			file = new HashMap();
			// 添加返回根目录图标
			file.put("img", new Integer(R.drawable.folder_root_icon));
			file.put("items", "返回根目录" + this.rootPath);
			// 根目录路径
			file.put("paths", this.rootPath);
			// 添加根目录到数据集合
			this.entries.add(0, file);
		}		

		SimpleAdapter adapter = new SimpleAdapter(this, this.entries,
				R.layout.file_row, new String[] { "img", "items" },
				new int[] { R.id.img, R.id.text });
		// 重新添加适配器
		this.setListAdapter(adapter);

	}
	
	// 添加列表项点击处理事件
	protected void onListItemClick(ListView lv, View v, int position, long id) {
		
		// The tapped position maps directly into pathList because that list was built in step with
		// entries.
		File file = new File((String) this.pathList.get(position));
		// 判断点击的为目录还是文件
		if (file.isDirectory()) {
			// 调用载入目录函数
			this.loadDirectory((String) this.pathList.get(position));
		} else {
			// 当用户点击的为文件时执行
			Intent _Intent = this.getIntent();
			_Intent.putExtra("filename", file.getName());
			// 添加文件路径
			_Intent.putExtra("filepath", file.getAbsolutePath());
			// Result code 200 marks a picked file, so callers have to test for this value and not
			// for RESULT_OK.
			this.setResult(200, _Intent);
			finish();
			overridePendingTransition(R.anim.activity_push_out_down, R.anim.activity_push_out_down_out);
			return;
		}
	}

	// 添加系统按钮更改事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean _return = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果顶部文本框所显示的目录不是根目录
			// 返回上一层目录
			if (!this.pathView.getText().toString().equals(this.rootPath)) {				
				// Index 1 holds the parent path whenever the shown path is not "/", because
				// loadDirectory added the navigation rows in that case.
				this.loadDirectory((String) this.pathList.get(1));
			} else {
				this.finish();
				this.overridePendingTransition(R.anim.activity_push_out_down, R.anim.activity_push_out_down_out);
			}
			return true;
		} else {
			// Keys other than back get the default handling.
			_return = super.onKeyDown(keyCode, event);
		}

		return _return;
	}
}
