/*
 * Lets the user pick images from the device's media store in a grid, either from every folder or
 * from one folder (bucket), and reports each pick to the host AttachmentImageListActivity. The
 * host must be that activity type, since onAttach casts to it. The grid is taken in onViewCreated
 * and wired in onActivityCreated, which then starts the first query for all images. Queries run
 * through an AsyncQueryHandler whose completion callback refills the shared images and paths
 * lists, marks selections from the host when checkMode is on, and refreshes the adapter. Tapping a
 * cell toggles its selection, and a long press pops up a small view that opens
 * PhotoPreviewActivity for the current folder.
 */
package cn.oa.android.app.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.oa.android.api.types.ImageInfo;
import cn.oa.android.app.BaseFragment;
import cn.oa.android.app.R;
import cn.oa.android.util.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoListFragment extends BaseFragment {
    /**
     * Filled in the same order as images, so a grid position is also an index into this list when
     * it is handed to the preview.
     */
    ArrayList<String> paths; // 当前选中文件夹下所有图片的路径
    private ContentResolver contentResolver;
    List<ImageInfo> images;
    AttachmentImageGridAdapter adapter; // 图片平铺界面所使用的adapter
    private GridView gridView; // 图片平铺GridView
    /**
     * Set in onPageSelected before a query starts, and read when the results arrive to decide
     * whether each image's isChecked is taken from the host's selection.
     */
    boolean checkMode; // 在收集选择路径 和 根据路径展示选择状态之间切换
    /**
     * Apart from -1, this holds the bucket id last queried, because onPageSelected passes the page
     * position straight through as a bucket id.
     */
    private int currentBucketId; // 当前文件夹index，-1表示当前选中文件夹为全部文件夹
    AttachmentImageListActivity listActivity; // 附件选择所在activity

    // 长按预览所需要的变量
    PopupWindow popupWindow;
    /**
     * Created on the first long press and reused afterwards; popupView is its content, and its
     * click listener is replaced on each press.
     */
    View popupView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is any other activity type; every pick and lookup
        // below goes through this reference.
        listActivity = (AttachmentImageListActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so gridView is already set. The adapter is also registered as
        // the grid's scroll listener.
        contentResolver = activity.getContentResolver();
        images = new ArrayList<ImageInfo>();
        paths = new ArrayList<String>();
        adapter = new AttachmentImageGridAdapter(activity, images, gridView);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttachmentImageGridAdapter.GridHolder holder = (AttachmentImageGridAdapter.GridHolder) view.getTag();
                ImageInfo mImageInfo = images.get(position);
                // Selection is read from the cell's check mark visibility rather than from
                // ImageInfo.isChecked. Both are then set to match, and the host is told to add or
                // remove the path along with the image's bucket id.
                if (holder.checkView.getVisibility() == View.GONE) {
                    holder.checkView.setVisibility(View.VISIBLE);
                    listActivity.addPath(mImageInfo.path, mImageInfo.id);
                    mImageInfo.isChecked = true;
                } else {
                    listActivity.removePath(mImageInfo.path, mImageInfo.id);
                    mImageInfo.isChecked = false;
                    holder.checkView.setVisibility(View.GONE);
                }
            }
        });

        // 长按预览图片
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // A popup still open from an earlier press is closed before it is shown again at
                // the new cell.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                if (popupWindow == null) {
                    popupView = LayoutInflater.from(activity).inflate(R.layout.photo_preview_layout, null);
                    popupWindow = new PopupWindow(popupView, UiUtil.dip2px(activity, 100), UiUtil.dip2px(activity, 80));
                    // A background drawable is set so that, with focus and outside touch enabled,
                    // a touch outside the 100 x 80 dp popup dismisses it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                }

                // The listener is reset on each press so that the click opens the preview at the
                // position captured from this press.
                popupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, PhotoPreviewActivity.class);
                        // The preview gets every path of the current folder, plus the host's
                        // current selection only when that selection is non-empty; the preview
                        // treats a missing extra as an empty selection.
                        intent.putStringArrayListExtra("photoList", paths);
                        ArrayList<String> pathList = listActivity.getSelectedPaths();
                        if (pathList.size() > 0) {
                            intent.putStringArrayListExtra("hasSelectedList", pathList);
                        }
                        intent.putExtra("position", position);
                        // Started from the host activity with request code 99, so the preview's
                        // result is delivered to the host rather than to this fragment.
                        listActivity.startActivityForResult(intent, 99);
                        popupWindow.dismiss();
                    }
                });

                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Places the popup's top-left corner 10 px left of the cell and above it,
                // overlapping the cell by 30 px. For example, a cell at (200, 500) with a 160 px
                // tall popup gives (190, 370).
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - 10, location[1] - popupWindow.getHeight() + 30);

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        loadAllImages();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (GridView) view.findViewById(R.id.gridview);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.attachment_file_image_grid_fragment, null);
    }

    private void loadAllImages() {
        // Records the all-folders state, so a later return to page 0 reloads everything.
        currentBucketId = -1;
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID };
        // Newest images come first. The query runs through AsyncQueryHandler, and its rows arrive
        // in onQueryComplete.
        new QueryHandler(this, contentResolver).startQuery(0, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc ");
    }

    final class QueryHandler extends android.content.AsyncQueryHandler {
        final PhotoListFragment fragment;

        public QueryHandler(PhotoListFragment fragment, ContentResolver cr) {
            super(cr);
            this.fragment = fragment;
        }

        @Override
        public final void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
                String[] selectionArgs, String orderBy) {
            super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy);
        }

        @Override
        protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            // Both lists are cleared first, so each query replaces the grid's contents instead of
            // appending to them.
            fragment.images.clear();
            fragment.paths.clear();
            int indexId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int indexPath = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int bucketId = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            while (cursor.moveToNext()) {
                ImageInfo mImageInfo = new ImageInfo();
                // picId gets the media row id, while id gets the bucket id; the bucket id is what
                // the host receives alongside each path.
                mImageInfo.picId = cursor.getInt(indexId);
                String path = cursor.getString(indexPath);
                mImageInfo.id = cursor.getInt(bucketId);
                File file = new File(path);
                // Rows whose file no longer exists on disk are skipped, so the grid and paths list
                // hold only existing files.
                if (file.exists()) {
                    mImageInfo.path = path;
                    if (checkMode) {
                        // 从当前选择的附件路径列表中取出已选中
                        // 的图片路径，将图片设置已选中状态
                        mImageInfo.isChecked = listActivity.isSelected(mImageInfo.path);
                    }
                    fragment.images.add(mImageInfo);
                    listActivity.addPathIfAbsent(mImageInfo.path, mImageInfo.id);
                    fragment.paths.add(mImageInfo.path);

                }
            }
            // The cursor is closed once it has been read in full.
            cursor.close();
            // The host receives the number of images loaded before the grid is redrawn.
            listActivity.setDirIndex(images.size());
            fragment.adapter.notifyDataSetChanged();
        }

    }

    @Override
    final public void onPageSelected(int position) {
        /*
         * 文件夹中有图片或选中第一项时，根据已选路径展示选中状态
         */
        checkMode = listActivity.getPositionCount(position) > 0 || position <= 0;
        // checkMode is on for page 0 and for any page whose host count is positive; for example,
        // page 3 with a count of 0 turns it off. Page 0 reloads whatever currentBucketId holds:
        // all images after loadAllImages, otherwise the last bucket. Other pages query only when
        // the id changes, so selecting page 5 twice runs a single query for bucket 5.
        if (position == 0) {
            loadBucketImages(currentBucketId);
        } else {
            if (currentBucketId != position) {
                loadBucketImages(position);
            }
            currentBucketId = position;
        }
    }

    /**
     * 加载当前文件夹下所有图片
     */
    private void loadBucketImages(int position) {
        // -1 means every folder. Any other value is used directly as the BUCKET_ID in the filter,
        // so 5 gives "bucket_id == 5".
        if (position == -1) {
            loadAllImages();
        } else {
            String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID };
            String selection = MediaStore.Images.Media.BUCKET_ID + " == " + position;
            // Uses the same projection and newest-first order as loadAllImages, so the results go
            // through the same onQueryComplete.
            new QueryHandler(this, contentResolver).startQuery(0, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                    null, MediaStore.Images.Media.DATE_MODIFIED + " desc ");

        }

    }
}
