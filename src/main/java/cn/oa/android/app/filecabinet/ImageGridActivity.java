/*
 * Shows the micro thumbnails of one album's images in a grid, lets the user tick any of them, and
 * hands each ticked file to the bound DownLoadService binder for upload. The launching intent
 * supplies "data" entries of the form id&path. The ids drive the thumbnail lookups, and the full
 * entry is kept per grid position in selected until the upload button splits off the path.
 * Thumbnails are read in pages of NUM by initDataTask on a background thread, which reads
 * startIndex and endIndex. The scroll listener moves that window forward once the user stops at
 * the last loaded cell. Result code 101 tells the caller that uploads were started.
 */
package cn.oa.android.app.filecabinet;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.oa.android.api.types.ImageInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.filecabinet.DownLoadService.DownloadBinder;
import cn.oa.android.app.widget.DetailHeadView;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImageGridActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MobileProbe calls are made only above API level 7, and the same guard wraps the calls in
        // onResume and onPause.
        if(Build.VERSION.SDK_INT>7){
            MobileProbe.onCreate(this);
        }
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_cabinet_gridview);
        queryParams = new HashMap<String, Integer>();
        DetailHeadView detailHeadView = (DetailHeadView) findViewById(R.id.detail_headview);
        detailHeadView.setVisibility(View.VISIBLE);
        detailHeadView.setRightText("选择图片");
        detailHeadView.clearReplyIcon();
        detailHeadView.setReplyTextRes(R.string.upload);
        detailHeadView.setCommentClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until onServiceConnected has stored the binder, a tap does nothing, so the
                // screen stays open with its selection intact.
                if(serviceBound){
                    Collection<String> paths = ImageGridActivity.this.selected.values();
                    for(String s:paths){
                        // Each selected value is a full id&path entry, and everything after the
                        // first '&' is the file path, e.g. "42&/sdcard/DCIM/a.jpg" gives
                        // "/sdcard/DCIM/a.jpg".
                        String filePath = s.substring(s.indexOf("&")+1);
                        // Files that fail the size check are skipped with a toast, and the rest
                        // are queued with the same pid, level and fileType parameters.
                        boolean isEough = AddUtils.isEoughSize(filePath);
                        if(isEough){
                            binder.startUpload(filePath, queryParams);
                        }else{
                            Toast.makeText(ImageGridActivity.this, "该文件大小不符合上传标准，暂不支持上传，已经自动跳过该文件", Toast.LENGTH_LONG).show();
                        }
                    }
                    // This toast and result code 101 follow even when every file was skipped;
                    // ImageListActivity finishes itself when it receives 101.
                    Toast.makeText(ImageGridActivity.this, "开始上传", Toast.LENGTH_LONG).show();
                    ImageGridActivity.this.setResult(101);
                    ImageGridActivity.this.finish();
                }
            }
        });
        gridView = (GridView) findViewById(R.id.fc_gridview);
        images = new LinkedList<ImageInfo>();
        Intent it = this.getIntent();
        items = it.getStringArrayExtra("data");
        thumbnails = new ArrayList<Bitmap>();
        adapter = new GridViewAdapter(this);
        gridView.setAdapter(adapter);
        // The first window is [0, NUM). An album of 15 or fewer images loads in one page with
        // endIndex clamped to total; otherwise pageCount and remainder record the full pages and
        // the leftover, e.g. 40 images give pageCount 2 and remainder 10.
        endIndex = startIndex + NUM;
        imageIds = extractIds(items);
        total = imageIds.length;
        if (total <= 15) {
            endIndex = total;
        } else {
            pageCount = total / NUM;
            remainder = total % NUM;
        }
        // The first page is fetched asynchronously, and the grid stays empty until onPostExecute
        // appends it.
        new initDataTask(this).execute();
        // OnItemClickListener
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Grid positions match indexes into items because thumbnails are appended in items
                // order starting from index 0.
                String path = items[position];
                GridViewAdapter.ViewHolder viewHolder = (GridViewAdapter.ViewHolder) view.getTag();
                viewHolder.checkBox.toggle();
                if (viewHolder.checkBox.isChecked()) {
                    // The map is keyed by grid position, so getView can restore the checked state
                    // and dimmed icon when views are recycled; notifyDataSetChanged below triggers
                    // that redraw.
                    selected.put(position, path);
                } else {
                    selected.remove(position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        gridView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // A new page is requested only when scrolling stops with the last loaded cell
                    // visible, more images remain and no load is running.
                    if (view.getLastVisiblePosition() == thumbnails.size() - 1) {
                        if (thumbnails.size() < total && !loading) {
                            // For 20 images, pageCount is 1 and remainder is 5, so the second
                            // window is [15, 20).
                            if (pageCount == 1 && remainder > 0) {
                                endIndex = remainder + NUM;
                                startIndex = NUM;
                            } else if (pageCount > 1 && page <= pageCount && remainder == 0) {
                                startIndex += NUM;
                                endIndex += NUM;
                                page++;
                            } else {
                                // Otherwise full pages advance by NUM until page reaches
                                // pageCount, and then only the remainder is added to endIndex; for
                                // 40 images the windows are [15, 30) and then [30, 40).
                                if (page < pageCount) {
                                    startIndex += NUM;
                                    endIndex += NUM;
                                    page++;
                                } else {
                                    startIndex += NUM;
                                    endIndex += remainder;
                                    page++;
                                }
                            }
                            new initDataTask(ImageGridActivity.this).execute();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });
        Intent intent = this.getIntent();
        // The same pid, level and filetype extras become the upload parameters passed to every
        // startUpload call.
        pid=intent.getIntExtra("pid", 0);
        int level=intent.getIntExtra("level", 0);
        int filetype=intent.getIntExtra("filetype", 0);
        queryParams.put("pid", pid);
        queryParams.put("level", level);
        queryParams.put("fileType", filetype);
        selected= new HashMap<Integer, String>();
        
        Intent bindIntent = new Intent(this, DownLoadService.class);
        this.startService(bindIntent);
        // The binding through the application context is released in onDestroy. The uploads
        // started just before finish() have already been handed to the binder by then.
        // startService also keeps the service running independently of the binding.
        this.getApplicationContext().bindService(bindIntent, connection, BIND_AUTO_CREATE);
        
    }
    private int pid;
    private ServiceConnection connection=new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast expects the service's binder to be a DownloadBinder, and serviceBound then
            // enables the upload button.
            binder=(DownloadBinder) service;
            serviceBound=true;
        }
    };
    boolean serviceBound=false;
    /**
     * Set in onPreExecute and cleared in onPostExecute, both on the main thread, so that
     * overlapping page loads are blocked.
     */
    boolean loading=false;
    DownloadBinder binder;
    HashMap<String, Integer>queryParams;
    /**
     * Maps grid position to the full id&path entry for every ticked image.
     */
    Map<Integer, String>selected;
  
    /** 图片信息 */
    LinkedList<ImageInfo> images = null;
    /** 图片ID **/
    private String[] imageIds;

    private GridView gridView;
    String[] items = null;
    /** 页码数 **/
    int pageCount = 0;
    final static int NUM = 15;// 每页要加载的图片数
    int startIndex = 0;// 开始位置
    int endIndex;// 结束位置
    int total;// 总图片数
    int remainder;// 余数
    int page = 1;// 页码数

    /** 缩略图实体 **/
    List<Bitmap> thumbnails;

    /** gridView adapter **/
    GridViewAdapter adapter;

    /**
     * Loads one page of thumbnails off the main thread and appends it to thumbnails; it holds the
     * activity for its whole run.
     */
    static class initDataTask extends AsyncTask<Void, Void, Object> {
        final ImageGridActivity activity;

        @Override
        protected Object doInBackground(Void... params) {
          //要执行的操作
            return activity.loadThumbnails();
        }

        @Override
        protected void onPostExecute(Object result) {
            // An empty page leaves the list untouched but still clears loading, so a later scroll
            // can retry.
            List<Bitmap> list = (List<Bitmap>) result;
            activity.loading = false;
            if (list != null && list.size() > 0) {
                activity.thumbnails.addAll(list);
                activity.adapter.notifyDataSetInvalidated();
                activity.adapter.notifyDataSetChanged();
            }
        }

        initDataTask(ImageGridActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
          super.onPreExecute();
          activity.loading = true;
        }
        
    }
    /**
     * The item count follows thumbnails, so the grid grows by one page each time initDataTask
     * finishes.
     */
    public static class GridViewAdapter extends BaseAdapter {
        final ImageGridActivity activity;
        public GridViewAdapter(ImageGridActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return activity.thumbnails.size();
        }

        @Override
        public Object getItem(int position) {
            return activity.thumbnails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Cells are inflated once and reused, and the ViewHolder tag spares repeated
            // findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder(this);
                convertView = LayoutInflater.from(activity).inflate(R.layout.file_cabinet_gridview_item, null);
                convertView.setBackgroundResource(R.drawable.head_button_bg);
                viewHolder.icon = (ImageView) convertView
                        .findViewById(R.id.demo_grid_icon);
                viewHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.demo_grid_checkbox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.icon.setImageBitmap(activity.thumbnails.get(position));
            // Checked state and alpha are reapplied on every bind because a recycled cell may
            // carry another position's state; selected cells use alpha 100 out of 255.
            if (activity.selected.containsKey(position)) {
                viewHolder.icon.setAlpha(100);
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.icon.setAlpha(255);
                viewHolder.checkBox.setChecked(false);
            }
            return convertView;

        }

        static class ViewHolder {
            ImageView icon;
            CheckBox checkBox;
            final GridViewAdapter adapter;

            ViewHolder(GridViewAdapter adapter) {
                this.adapter = adapter;
            }

        }

    }

    /**
     * 获得此次页面显示的缩略图
     */
    public final List<Bitmap> loadThumbnails() {
        List<Bitmap> mThumbIds = new ArrayList<Bitmap>();
        // Reads the current window [startIndex, endIndex) on the background thread, parses each id
        // as an int and fetches its MICRO_KIND thumbnail, in items order.
        for (int i = startIndex; i < endIndex; i++) {
            if (startIndex < total) {
                mThumbIds.add(MediaStore.Images.Thumbnails
                        .getThumbnail(getContentResolver(), Integer
                                .valueOf(imageIds[i]).intValue(),
                                MediaStore.Images.Thumbnails.MICRO_KIND,
                                new BitmapFactory.Options()));
            }
        }
        return mThumbIds;
    }
    /**
     * Keeps the part before the first '&' of each entry, so "42&/sdcard/a.jpg" yields "42"; the
     * result has the same length and order as the input.
     */
    private static String[] extractIds(String[] images) {
            String[] result = new String[images.length];
            for (int i = 0; i < images.length; i++) {
                result[i] = images[i].split("&")[0];
            }
            return result;
    }
    @Override
    protected void onResume() {
      super.onResume();
      if(Build.VERSION.SDK_INT>7){
          MobileProbe.onResume(this);
      }
    }
    @Override
    protected void onPause() {
      super.onPause();
      if(Build.VERSION.SDK_INT>7){
          MobileProbe.onPause(this);
      }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unbinds through the application context because that is the context that bound in
        // onCreate.
        this.getApplicationContext().unbindService(connection);
        super.onDestroy();
    }

    
}
