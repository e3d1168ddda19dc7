/*
 * Turns an image-picker result into attachment rows without blocking the UI thread. onPreExecute
 * shows a loading dialog, doInBackground has FileUtils build a list of AttachmentInfo from the
 * intent, and onPostExecute binds one MyAttLayout per item into the container and then dismisses
 * the dialog. The static selectedPhotos field is shared by every instance, so each run overwrites
 * the list left by the previous one.
 */
package cn.oa.android.app.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyAttLayout;
import cn.oa.android.app.widget.ProgressDialog;
import cn.oa.android.util.FileUtils;

import java.util.List;
import java.util.Map;

/**
 * 图片多选异步处理任务类
 */
public class PhotosByMoreSelectTask extends AsyncTask {
	private Intent intent;
	private Context context;
	private LinearLayout container;//显示附件的容器
	/**
	 * Starting index handed to each bind and incremented once per bound photo; starting at 3 with
	 * two photos binds at 3 and 4 and leaves 5 here, while the caller's own int stays unchanged.
	 */
	private int attachIndex;//下一个附件的序号
	/**
	 * Shared list that every bind call receives, so bound attachments are recorded where the
	 * caller keeps them.
	 */
	private List<Map<String,String>> attachMaps;
	//最近一次选取得到的图片
	private static List<AttachmentInfo> selectedPhotos;
	private ProgressDialog progressDialog;
	ScrollView scrollView;
	private String[] extraKeys;
	
	public PhotosByMoreSelectTask(){
		
	}
	/**
	 * 
	 * @param intent
	 * @param context
	 * @param container 显示附件的容器
	 * @param attachIndex
	 * @param attachMaps  全局列表，存放已附加的附件
	 */
	public PhotosByMoreSelectTask(Intent intent,Context context,LinearLayout container,
			int attachIndex,List<Map<String,String>> attachMaps,ScrollView scrollView){
		this.intent = intent;
		this.context = context;
		this.container = container;
		this.attachIndex = attachIndex;
		this.attachMaps = attachMaps;
		this.scrollView=scrollView;
	}
	
	/**
	 * Only extraKeys[0] is used; a null, empty or null-first array falls back to the bind overload
	 * without a key.
	 */
	public PhotosByMoreSelectTask(Intent intent,Context context,LinearLayout container,
			int attachIndex,List<Map<String,String>> attachMaps,ScrollView scrollView,String... extraKeys){
		this.intent = intent;
		this.context = context;
		this.container = container;
		this.attachIndex = attachIndex;
		this.attachMaps = attachMaps;
		this.scrollView=scrollView;
		this.extraKeys = extraKeys;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.showTitledMessage(R.string.photo_loading_title, R.string.photo_loading_message);
	}
	@Override
	protected Object doInBackground(Object... params) {
		selectedPhotos = FileUtils.setPhotosByMoreSelect(context, intent);
		return selectedPhotos;
	}
	@Override
	protected void onPostExecute(Object result) {
		List<AttachmentInfo> infos = (List<AttachmentInfo>) result;
		super.onPostExecute(infos);
		// A null result binds nothing but still reaches the dismiss at the end.
		if(null!=infos){
			if(container.getVisibility()==View.GONE){//容器隐藏时先显示出来
				container.setVisibility(View.VISIBLE);
			}
			for(AttachmentInfo info : infos){
				MyAttLayout attLayout = new MyAttLayout(context);
				if(extraKeys!=null&&extraKeys.length!=0&&extraKeys[0]!=null){
					attLayout.bind(info, container, attachIndex, attachMaps,true,extraKeys[0]);
				}else{
					attLayout.bind(info, container, attachIndex, attachMaps,true);
				}
				attachIndex++;
				if(scrollView != null){
					// Each photo posts its own scroll, run 200 ms later, to bring the container's
					// bottom into view.
					scrollView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					}, 200);
				}
			}
		}
		progressDialog.dismiss();
	}
}
