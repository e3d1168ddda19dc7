/*
 * Lists the device's photo albums, built by grouping MediaStore images by bucket, and opens
 * ImageGridActivity for the album the user taps. initDataTask runs loadImages in the background,
 * and groupByBucket turns the query cursor into a map from bucket name to id&path entries. Each
 * bucket becomes one ImageInfo with its image count, folder path, first image's micro thumbnail
 * and entry list. onPostExecute appends these to the images list shared with ListViewAdapter.
 * Upload context from the starting intent (pid, level, filetype, visit, rootId) is forwarded
 * unchanged to the grid, and a 101 result from the grid closes this screen too.
 */
package cn.oa.android.app.filecabinet;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.types.ImageInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.ExternalStorageUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ImageListActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>7){
            MobileProbe.onCreate(this);
        }
         requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_cabinet_list);
        listView= (ListView)findViewById(R.id.fc_list);
        DetailHeadView detailHeadView = (DetailHeadView) findViewById(R.id.detail_headview);
        detailHeadView.setVisibility(View.VISIBLE);
        detailHeadView.setBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns resultCode, which is not reassigned in this class and so stays 100.
                setResult(resultCode);
                finish();
            }
        });
        detailHeadView.hideCommentLayout();
        detailHeadView.setRightText("图库");
        Intent intent = this.getIntent();
        path = intent.getStringExtra("path");
        pid=intent.getIntExtra("pid", 0);
        level=intent.getIntExtra("level", 0);
        visit=intent.getIntExtra("visit", 0);
        fileType=intent.getIntExtra("filetype", 0);
        // rootId is read only when present; otherwise the field keeps 0, the same value
        // getIntExtra would default to.
        if(intent.hasExtra("rootId")){
            rootId=intent.getIntExtra("rootId", 0);
        }
        images = new LinkedList<ImageInfo>();
        adapter = new ListViewAdapter(this,this, images);
        // 添加并且显示
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // Without external storage no load task is started and the list stays empty.
        if (!ExternalStorageUtil.isSdcardExists()) {
            Toast.makeText(this, R.string.fc_sdcard_not_exists, Toast.LENGTH_LONG).show();
        }else{
          //异步加载
            new initDataTask(this).execute();  
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is what ImageGridActivity sets after starting uploads, so both screens close
        // together; any other result, including the grid's plain back press, keeps this list open.
        if(resultCode==101){
            this.finish();
        }
    }
    public static class ListViewAdapter extends BaseAdapter {
        final ImageListActivity activity;
        private LayoutInflater inflater; // 视图容器
        private LinkedList<ImageInfo> images;

        /**
         * The adapter holds the activity's own images list rather than a copy, so entries appended
         * by onPostExecute appear after a notify.
         */
        public ListViewAdapter(ImageListActivity activity,Context context,
                LinkedList images) {
            super();
            this.activity = activity;
            inflater = LayoutInflater.from(context);
            this.images = images;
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.file_cabinet_list_item,
                        null);
                convertView.setBackgroundResource(Skin.listRowBackground);
                holder = new ViewHolder(this);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.fc_list_item_icon);
                holder.name = (TextView) convertView
                        .findViewById(R.id.fc_list_item_name);
                holder.count = (TextView) convertView
                        .findViewById(R.id.fc_list_item_size);
                holder.count.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null entry leaves the recycled row showing whatever it displayed last.
            if (images == null || images.get(position) == null) {
            } else {
                // path holds the album's folder, so getName() yields the folder name, e.g.
                // /sdcard/DCIM/Camera gives Camera, and the count line reads 共有N张.
                String name = new File(images.get(position).path).getName();
                holder.icon.setImageBitmap(images.get(position).icon);
                holder.name.setText(name);
                holder.count.setText("共有" + images.get(position).picturecount
                        + "张");
            }
            return convertView;
        }

        static class ViewHolder {
            ImageView icon;
            TextView name;
            TextView count;
            final ListViewAdapter adapter;

            private ViewHolder(ListViewAdapter adapter) {
                this.adapter = adapter;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(Build.VERSION.SDK_INT>7){
            MobileProbe.onResume(this);
        }
    }

    LinkedList<ImageInfo> images = null;
    private ListView listView;
    ListViewAdapter adapter;
    Cursor cursor = null;
    String path;
    int pid;
    int level;
    int fileType;
    int visit;
    int rootId;
    /**
     * Returned by the back button, and distinct from the 101 that onActivityResult reacts to.
     */
    int resultCode=100;
/*
 * 任务类
 * 
 */
    /*
     * 异步加载数据
     * 
     */
    static class initDataTask extends AsyncTask<Void, Void, Object> {
        final ImageListActivity activity; 
       
        @Override
        protected Object doInBackground(Void... params) {
            return activity.loadImages();
        }

        @Override
        protected void onPostExecute(Object result) {
            // loaded is null when the query failed. The progress indicator is dismissed in every
            // case, and a null or empty result leaves the list unchanged.
            LinkedList<ImageInfo> loaded = (LinkedList<ImageInfo>) result;
           activity.dismissProgress();  
            if (loaded != null && loaded.size() > 0) {
                activity.images.addAll(loaded);
                if (activity.images != null && activity.images.size() > 0) {
                    activity.adapter.notifyDataSetInvalidated();
                    activity.adapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        protected void onPreExecute() {
          super.onPreExecute();
          // Paired with dismissProgress in onPostExecute.
          activity.showProgress(0);
        }

        initDataTask(ImageListActivity activity) {
            this.activity=activity;
        }
    }
    // loadImages runs in the background task, so its message is shown on the main thread.
    Runnable sdcardMissing = new Runnable() {
        public void run() {
            Toast.makeText(ImageListActivity.this, R.string.fc_sdcard_not_exists, Toast.LENGTH_LONG).show();
        }
    };
/**
 * 获取图片信息
 */
    final LinkedList<ImageInfo> loadImages() {
        ImageInfo item;
        LinkedList<ImageInfo> albums = new LinkedList<ImageInfo>();
        try {
            // Queries all columns of every external image; a null cursor or any exception ends the
            // load with the missing-storage message and a null result.
            cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
                    null, null);
            if (cursor == null) {
                runOnUiThread(sdcardMissing);
                return null;
            }
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
            runOnUiThread(sdcardMissing);
            return null;
        }
        // Grouping reads the whole cursor, so the cursor can be closed before the albums are
        // built.
        HashMap<String, LinkedList<String>> data = groupByBucket(cursor);
        cursor.close();
        Set<String> key = data.keySet();
        Iterator<String> it = key.iterator();
        // HashMap iteration gives no particular album order.
        while (it.hasNext()) {
            String buck = it.next();
            LinkedList<String> bucketImages = data.get(buck);
            if (bucketImages != null && bucketImages.size() > 0) {
                item = new ImageInfo();
                item.displayName = buck;
                item.picturecount = String.valueOf(bucketImages.size());
                // The bucket's first entry, which is the first row the cursor returned for it,
                // supplies both the cover thumbnail and the folder path; for
                // "42&/sdcard/DCIM/Camera/a.jpg" the id is 42 and path becomes
                // /sdcard/DCIM/Camera.
                String id = bucketImages.get(0).split("&")[0];
                String orignpath = bucketImages.get(0).split("&")[1];
                String p = orignpath.substring(0, orignpath.lastIndexOf("/"));
                item.icon = MediaStore.Images.Thumbnails.getThumbnail(
                        getContentResolver(), Integer.valueOf(id).intValue(),
                        MediaStore.Images.Thumbnails.MICRO_KIND,
                        new BitmapFactory.Options());
                item.path = p;
                // tag receives a copy of the bucket's entries in cursor order, and
                // ImageGridActivity later receives it as its data array.
                List<String> tag = new ArrayList<String>();
                Iterator<String> itr = bucketImages.iterator();
                while(itr.hasNext()){
                    
                    tag.add(itr.next());
                }
                item.tag = tag;
                albums.add(item);
            }
        }
        if (Integer.parseInt(Build.VERSION.SDK) < 14) {
            cursor.close();
        }
        return albums;
    }

    /**
     * 按相册名称对图片分组
     */
    private static HashMap<String, LinkedList<String>> groupByBucket(
            Cursor cursor) {
        HashMap<String, LinkedList<String>> data = new HashMap<String, LinkedList<String>>();
        // 每个路径对应的图片分级
        LinkedList<String> imagesId;
        int imageId;
        String imagePath;
        String bucket;
        // An empty cursor yields an empty map and therefore no albums.
        if (cursor.moveToFirst()) {
            do {
                imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                bucket = cursor
                        .getString(cursor
                                .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                // Each row is appended to its bucket's list, so entries keep the cursor's order
                // within a bucket; the list that is removed and put back is the same object.
                if (data.containsKey(bucket)) {
                    imagesId = data.remove(bucket);
                    imagesId.add(imageId + "&" + imagePath);
                    data.put(bucket, imagesId);
                } else {
                    imagesId = new LinkedList<String>();
                    imagesId.add(imageId + "&" + imagePath);
                    data.put(bucket, imagesId);
                }
            } while (cursor.moveToNext());
        }
        return data;
    }

    AdapterView.OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            String bucketDisplayName = images.get(position).displayName;
            String imagePath = images.get(position).path;

            // All upload context extras are forwarded, and the activity is started for a result so
            // that onActivityResult can see the grid's 101.
            Intent it = new Intent(ImageListActivity.this, ImageGridActivity.class);
            it.putExtra("name", bucketDisplayName);
            it.putExtra("path", imagePath);
            it.putExtra("pid", pid);

            it.putExtra("level", level);
            it.putExtra("filetype", fileType);
            it.putExtra("visit", visit);
            it.putExtra("rootId", rootId);
            List<String> imageEntries = images.get(position).tag;
            String[] entryArray = new String[imageEntries.size()];
            // toArray fills the presized array, so the grid receives the entries in the same order
            // as tag.
            it.putExtra("data", imageEntries.toArray(entryArray));
            ImageListActivity.this.startActivityForResult(it, 100);
        }
    };

    @Override
    protected void onPause() {
      super.onPause();
      if(Build.VERSION.SDK_INT>7){
          MobileProbe.onPause(this);
      }
    }


}
