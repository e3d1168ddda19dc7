/*
 * Backs the image grid by binding each ImageInfo to a cell with a thumbnail and a check mark, and
 * by decoding thumbnails off the UI thread into a memory cache. Decoding starts only from scroll
 * callbacks: on the first onScroll after a data change, and each time scrolling comes to rest.
 * While the grid moves, pending tasks are cancelled. getView shows only cached bitmaps or the
 * default picture. A finished task finds its cell through the path stored as the thumbnail view's
 * tag.
 */
package cn.oa.android.app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.oa.android.api.types.ImageInfo;
import cn.oa.android.app.R;
import cn.oa.android.util.ImageUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AttachmentImageGridAdapter extends BaseAdapter implements OnScrollListener {

	private LayoutInflater inflater;
	
	private List<ImageInfo> images;
	
	/**
	 * A single holder field is reused by every getView call and only refers to the cell bound
	 * last.
	 */
	private GridHolder holder = null;
	
	/**
	 * Set by notifyDataSetChanged so the next onScroll with visible cells loads that screen
	 * without waiting for the user to scroll.
	 */
	private boolean loadPending=true;
	
	private LruCache<String, Bitmap> bitmapCache;
	
	private int firstVisibleItem;
	
	private int visibleItemCount;
	
	GridView gridView;
	
	Set<BitmapWorkerTask> workerTasks=new HashSet<BitmapWorkerTask>();

	public AttachmentImageGridAdapter(Context context, List<ImageInfo> images, GridView gridView) {
		inflater=LayoutInflater.from(context);
		this.images=images;
		this.gridView=gridView;
		// Example: with a 64 MB heap, maxMemory is 65,536 KB and the cache holds up to 8,192 KB of
		// bitmaps, since sizeOf also counts kilobytes.
		int maxMemory=(int) (Runtime.getRuntime().maxMemory()/1024);
		int cacheSize=maxMemory/8;
		bitmapCache=new LruCache<String, Bitmap>(cacheSize){
			
			// size of a cached bitmap in kilobytes
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount()/1024;
			}
		};
	}
	
	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			holder=new GridHolder();
			convertView=inflater.inflate(R.layout.attachment_grid_item, null);
			holder.thumbView=(ImageView) convertView.findViewById(R.id.image_thumb);
			holder.checkView=(ImageView) convertView.findViewById(R.id.image_check);
			convertView.setTag(holder);
		}else {
			holder=(GridHolder) convertView.getTag();
		}
		ImageInfo info=images.get(position);
		// The path tag lets findViewWithTag locate this cell when a decode finishes; a recycled
		// cell gets its new path here, so a late result for its old path no longer matches it.
		holder.thumbView.setTag(info.path);
		String path=info.path;
		ImageView thumbView=holder.thumbView;
		// No decode starts here; a cache miss shows the default picture until the scroll listener
		// loads the bitmap.
		Bitmap bitmap=path==null ? null : getCachedBitmap(path);
		if(bitmap!=null)
		thumbView.setImageBitmap(bitmap);
		else thumbView.setImageResource(R.drawable.image_default);
		if (info.isChecked) {
			holder.checkView.setVisibility(View.VISIBLE);
		}else{
			holder.checkView.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		loadPending=true;
		super.notifyDataSetChanged();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem=firstVisibleItem;
		this.visibleItemCount=visibleItemCount;
		// visibleItemCount is 0 before the grid has laid out cells, so the flag stays set until
		// there is something to load.
		if(loadPending && visibleItemCount>0){
			loadVisibleBitmaps(firstVisibleItem, visibleItemCount);
			loadPending=false;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading waits for idle so a fling does not queue a task for every cell that passes by.
		if (scrollState==SCROLL_STATE_IDLE) {
			loadVisibleBitmaps(firstVisibleItem, this.visibleItemCount);
		}else{
			if (workerTasks!=null) {
				for (BitmapWorkerTask task : workerTasks) {
					// cancel(false) lets a decode that has started run to its end; doInBackground
					// only checks isCancelled before it begins.
					task.cancel(false);
				}
				workerTasks.clear();
			}
		}
	}
	
	public final void cacheBitmap(String path, Bitmap bitmap){
		// Only the first bitmap for a path is kept, so two tasks for the same path do not replace
		// each other's entry.
		if(getCachedBitmap(path)==null)
			bitmapCache.put(path, bitmap);
	}
	
	private Bitmap getCachedBitmap(String path){
		return bitmapCache.get(path);
	}
	
	private void loadVisibleBitmaps(int first, int count){
		String path;
		Bitmap bitmap;
		try {
			// Any exception, such as an index past the end of images, is printed and ends the loop
			// for the remaining cells.
			for(int i=first;i<first+count;i++){
				path=images.get(i).path;
				if(path==null) continue;
				bitmap=getCachedBitmap(path);
				if(bitmap==null){
					BitmapWorkerTask task=new BitmapWorkerTask();
					workerTasks.add(task);
					task.execute(path);
				}else{
					ImageView iv=(ImageView) gridView.findViewWithTag(path);
					if(iv!=null && bitmap!=null)
					iv.setImageBitmap(bitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public class GridHolder{
		protected GridHolder() {
			super();
		}
		
		ImageView thumbView;
		ImageView checkView;
	}
	
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		
		private String path;
		
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap=null;
			if(isCancelled())return null;
			path=params[0];
			BitmapFactory.Options options=new BitmapFactory.Options();
			// The first pass reads only the image size, which calculateInSampleSize uses to pick a
			// downscale factor for a 120 by 120 target; the second pass decodes the smaller
			// bitmap.
			options.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = ImageUtil.calculateInSampleSize(options, 120, 120);
			options.inJustDecodeBounds=false;
			bitmap=BitmapFactory.decodeFile(path, options);
			if(bitmap!=null){
				cacheBitmap(path, bitmap);
			}
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if(!TextUtils.isEmpty(path)){
				ImageView iv=(ImageView) gridView.findViewWithTag(path);
				if(iv!=null && result!=null)
				iv.setImageBitmap(result);
				// onPostExecute runs on the UI thread, as do the scroll callbacks that add and
				// clear tasks, so the set is only touched there.
				workerTasks.remove(this);
			}
		}
	}
}
