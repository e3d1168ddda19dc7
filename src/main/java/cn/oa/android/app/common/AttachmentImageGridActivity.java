/*
 * Shows the images of one media-store folder in a grid, grouped by day, and lets the user toggle
 * images before returning the chosen paths. onCreate sets up the header button and the grid tap
 * handler, then loadImages queries the media store. loadImages puts a date label and a blank entry
 * before each new day, then tells the adapter to refresh. The tap handler and the adapter share
 * the images list and each ImageInfo's isChecked flag. selectedPaths maps each chosen picture id
 * to its path.
 */
package cn.oa.android.app.common;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import cn.oa.android.api.types.ImageInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.util.StringFormat;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AttachmentImageGridActivity extends BaseActivity {

	private GridView gridView;
	
	private AttachmentImageGridAdapter adapter;
	
	List<ImageInfo> images;
	
	/**
	 * Keyed by media-store id, so selecting the same picture again cannot add a duplicate;
	 * values() comes back in hash order, not grid order.
	 */
	HashMap<Integer, String> selectedPaths;
	
	private DetailHeadView headView;
	
	private ArrayList<String> pathList;
	
	/**
	 * Media-store bucket id taken from the "dirId" extra; it is 0 when the extra is absent.
	 */
	private int dirId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT>7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.attachment_grid_layout);
		selectedPaths = new HashMap<Integer, String>();
		headView = (DetailHeadView) findViewById(R.id.detail_head_view);
		headView.setVisibility(View.VISIBLE);
		headView.setRightText("选择图片");
		headView.hideCommentLayout();
		headView.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Result code 101 with "picPath", as the album picker returns its selection.
				intent.putStringArrayListExtra("picPath", new ArrayList<String>(selectedPaths.values()));
				setResult(101, intent);
				finish();
			}
		});
		
		Intent intent = getIntent();
		dirId = intent.getIntExtra("dirId", 0);
		pathList = intent.getStringArrayListExtra("pathList");
		images = new ArrayList<ImageInfo>();
		gridView = (GridView) findViewById(R.id.photo_grid);
		adapter = new AttachmentImageGridAdapter(this, images, gridView);
		gridView.setAdapter(adapter);
		// The adapter is also the scroll listener, which is how thumbnail decoding for the cells
		// on screen gets started.
		gridView.setOnScrollListener(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AttachmentImageGridAdapter.GridHolder holder=(AttachmentImageGridAdapter.GridHolder) view.getTag();
				ImageInfo info=images.get(position);
				// The check mark's visibility is the toggle state: gone means not selected, so a
				// tap flips both the mark and isChecked together.
				if (holder.checkView.getVisibility()==View.GONE) {
					holder.checkView.setVisibility(View.VISIBLE);
					selectedPaths.put(info.picId, info.path);
					info.isChecked=true;
				}else{
					if (selectedPaths.containsKey(info.picId)) {
						selectedPaths.remove(info.picId);
					}
					info.isChecked=false;
					holder.checkView.setVisibility(View.GONE);
				}
			}
		});
		loadImages();
	}
	
	private void loadImages() {
		String[] columns=new String[]{
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATE_MODIFIED};
		// The bucket id is appended to the selection so only that folder's images return. Sorting
		// on DATE_MODIFIED, ascending by default, lets days be grouped in one pass.
		String sel=MediaStore.Images.Media.BUCKET_ID+" == "+dirId;
		Cursor cursor=getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, sel, null, MediaStore.Images.Media.DATE_MODIFIED);
		int idIndex=cursor.getColumnIndex(MediaStore.Images.Media._ID);
		int pathIndex=cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		int dateIndex=cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
		long dayMillis=0;
		while(cursor.moveToNext()){
			String path=cursor.getString(pathIndex);
			File file=new File(path);
			long modifyDate=cursor.getLong(dateIndex);
			Calendar calendar=Calendar.getInstance();
			// DATE_MODIFIED is stored in seconds, so for example 1,000,000,000 becomes
			// 1,000,000,000,000 milliseconds.
			calendar.setTimeInMillis(modifyDate * 1000L);
			// Setting hour, minute, second and millisecond to zero in the default time zone gives
			// one key per day.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long tempMillis=calendar.getTimeInMillis();
			// Rows are sorted, so the day key changes only at a day boundary and each day gets one
			// label; the zero test covers the first row.
			if(dayMillis==0 || tempMillis!=dayMillis){
				dayMillis=tempMillis;
				//增加时间标签
				ImageInfo timeInfo=new ImageInfo();
				timeInfo.type=0;
				timeInfo.displayName=StringFormat.getTimeFromLong(dayMillis);
				images.add(timeInfo);
				//占位圖片
				ImageInfo phInfo=new ImageInfo();
				// The blank entry has no path, so the adapter shows the default picture for it and
				// never decodes it.
				images.add(phInfo);
			}
			ImageInfo info=new ImageInfo();
			int id=cursor.getInt(idIndex);
			info.picId=id;
			// A row whose file no longer exists keeps its id but has a null path, so it is shown
			// with the default picture.
			if(file.exists()){
				info.path=path;
			}
			images.add(info);
		}
		if (cursor!=null) {
			cursor.close();
		}
		// The adapter's notifyDataSetChanged also re-arms its load on the next scroll callback, so
		// the first screen of thumbnails is decoded.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT>7) {
			MobileProbe.onResume(this);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT>7) {
			MobileProbe.onPause(this);
		}
	}
}
