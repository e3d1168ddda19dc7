/*
 * Shows images from local paths in a swipeable pager and lets the user tick each one in or out of
 * a selection list, which is then returned to the caller. onCreate builds selectedList from the
 * "hasSelectedList" extra, adds every photo when "isSelect" is true, and hands the paths to the
 * inner adapter. Each page reads and writes the activity's selectedList through isSelected and its
 * own select button. The back and confirm buttons both return the list as the "hasSelectedList"
 * result extra, with result code 99 for back and 199 for confirm. Tapping an image finishes
 * without calling setResult.
 */
package cn.oa.android.app.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.photoview.PhotoView;
import cn.oa.android.app.widget.photoview.PhotoViewAttacher;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片时的预览界面。使用的布局和加载样式与全屏预览Gallery一致, 通过长按调用
 */

public class PhotoPreviewActivity extends BaseActivity {
    /**
     * Read from the "isSelect" extra; when true, every photo in the list starts out selected.
     */
    private boolean isSelect; // 为true时将全部图片加入选择列表
    int photoCount;
    // 选择列表
    ArrayList<String> selectedList;
    private boolean hasSelectedList; // 是否传入了已选列表

    LayoutInflater inflater;
    ImageLoader imageLoader; // 图片UIL加载器
    DisplayImageOptions displayOptions; // 图片UIL展示选项
    TextView pageCounter; // 显示几/几值

    private Button confirmButton; // 返回选择界面
    private Button selectButton; // 将当前图片选中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_gallery_activity);
        // 初始化ImageLoader
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
            imageLoader.init(imageLoaderConfig);
        }
        // 初始化UIL
        displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        inflater = LayoutInflater.from(this);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pageCounter = (TextView) findViewById(R.id.indexBar);
        TextView backButton = (TextView) findViewById(R.id.backButton);
        selectButton = (Button) findViewById(R.id.selectButton);
        confirmButton = (Button) findViewById(R.id.confirmButton);

        backButton.setOnClickListener(clickListener);
        // Both buttons share one listener, which tells them apart by view id to choose the result
        // code.
        confirmButton.setOnClickListener(clickListener);

        // 获取intent传递来的位置和图片列表
        Intent intent = getIntent();
        ArrayList<String> photoList = intent.getStringArrayListExtra("photoList");
        photoCount = photoList.size();
        selectedList = new ArrayList<String>();
        if (intent.hasExtra("hasSelectedList")) {
            hasSelectedList = true;
            // Without this extra the list stays empty, so no page starts checked unless isSelect
            // is set.
            selectedList = intent.getStringArrayListExtra("hasSelectedList");
        }
        isSelect = intent.getBooleanExtra("isSelect", false);
        // Adds each photo not already listed, keeping earlier entries first: a selection of [b]
        // with photos [a, b, c] becomes [b, a, c].
        if (isSelect) {
            for (String photo : photoList) {
                if (!selectedList.contains(photo)) {
                    selectedList.add(photo);
                }
            }
        }
        int position = intent.getIntExtra("position", 0);
        // 1-based counter: position 0 of 4 shows "1/4".
        pageCounter.setText((position + 1) + "/" + photoCount);

        // 设置pagerAdapter
        pager.setOffscreenPageLimit(2);
        // Up to two pages on each side of the current one stay built, and the adapter is set
        // before setCurrentItem so that the position exists.
        pager.setAdapter(new SamplePagerAdapter(this, photoList));
        pager.setCurrentItem(position);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int page, float offset, int offsetPixels) {

            }

            // 页面切换时更新计数
            @Override
            public final void onPageSelected(int page) {
                pageCounter.setText((page + 1) + ("/") + photoCount);
            }

            @Override
            public final void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Builds one page per local path, each with a select button bound to that path; the page view
     * itself is the key object.
     */
    class SamplePagerAdapter extends PagerAdapter {
        private List<String> photoList;

        final PhotoPreviewActivity activity;

        public SamplePagerAdapter(PhotoPreviewActivity photoPreviewActivity, List data) {
            this.activity = photoPreviewActivity;
            photoList = data;
        }

        // 图片总数
        @Override
        public final int getCount() {
            return photoList.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = activity.inflater.inflate(R.layout.pager_item_big_view, null);
            final String path = photoList.get(position);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public final void onViewTap() {
                    activity.finish();
                }
            });
            final TextView selectButton = (TextView) imageLayout.findViewById(R.id.selectButton);
            // 根据path在数组中查找，如果没有找到，则将背景设置为未选中图片
            int selectSource = R.drawable.select_gray;
            if (activity.isSelected(path)) {
                selectSource = R.drawable.select_checked;
            }
            selectButton.setBackgroundResource(selectSource);
            selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the list at tap time rather than relying on the button's look, then
                    // flips both. remove drops only the first equal path.
                    boolean isSelect = activity.isSelected(path);
                    if (isSelect) {
                        selectButton.setBackgroundResource(R.drawable.select_gray);
                        activity.selectedList.remove(path);

                    } else {
                        selectButton.setBackgroundResource(R.drawable.select_checked);
                        activity.selectedList.add(path);

                    }
                }
            });

            activity.imageLoader.displayImage("file://" + path, imageView, activity.displayOptions);
            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // 移除页面
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // The list is sent for both buttons, so going back also returns any toggles made.
            intent.putStringArrayListExtra("hasSelectedList", selectedList);
            // 199 for the confirm button and 99 for back; the caller receives this value as
            // resultCode.
            int type = 199;
            if (v.getId() == R.id.backButton) {
                type = 99;
            }
            setResult(type, intent);
            finish();

        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        imageLoader.stop();
    }

    // 判断图片是否在选择列表中
    private boolean isSelected(String path) {
        // A null or empty list counts as nothing selected; otherwise the result is a contains
        // check on the path string.
        return selectedList != null && selectedList.size() > 0 ? selectedList.contains(path) : false;
    }
}
