/*
 * Shows a list of images full screen in a swipeable pager, starting at the page the launching
 * intent names and finishing when the back button or any image is tapped. onCreate reads the
 * "photoList", "position" and "urlType" extras and builds the display options for the shared
 * ImageLoader. It then hands the list to the inner pager adapter, which reads the inflater,
 * loader, options and urlType back from the activity to build each page. The page listener keeps
 * the "current/total" counter in step with swiping, and onStop halts the loader's work when the
 * screen is no longer visible.
 */
package cn.oa.android.app.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 全屏显示图片，显示位置是由点击了哪个item决定的
 */
public class PhotoGalleryActivity extends BaseActivity {
    /**
     * Shared with the inner adapter, which inflates every page through it.
     */
    LayoutInflater inflater;
    /**
     * Size of the photo list, used as the total in the page counter.
     */
    int photoCount;
    ImageLoader imageLoader; // 图片UIL加载器
    DisplayImageOptions displayOptions; // 图片UIL展示选项
    TextView pageCounter; // 显示几/几值
    private Button hideButton;

    int urlType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_gallery_activity);
        // 初始化ImageLoader
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so it is configured here only if no earlier
        // screen has already done so.
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration imageLoaderConfig = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
            imageLoader.init(imageLoaderConfig);
        }

        inflater = LayoutInflater.from(this);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pageCounter = (TextView) findViewById(R.id.indexBar);
        TextView backButton = (TextView) findViewById(R.id.backButton);
        // 这里的hideButton相当于披着皮的confirmButton,在初始化的时候被隐藏
        hideButton = (Button) findViewById(R.id.confirmButton);
        // The confirm button has no role in this read-only gallery, so it stays hidden for the
        // whole life of the screen.
        hideButton.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 获取intent传递来的位置和图片列表
        Intent intent = getIntent();
        ArrayList<String> photoList = intent.getStringArrayListExtra("photoList");
        // The launching intent must supply the "photoList" extra, because its size is read
        // straight away.
        photoCount = photoList.size();
        urlType = intent.getIntExtra("urlType", 0);
        // 初始化UIL
        if (urlType == 0) {
            // For urlType 0 no placeholder drawable is set, so a loading or failed image leaves
            // the view blank after resetViewBeforeLoading clears it. Both branches decode to the
            // view's exact size in RGB_565, honour EXIF orientation, cache in memory and on disk,
            // and fade in over 300 ms.
            displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
        } else {
            // Any urlType other than 0 shows the image_default drawable while loading and on
            // failure.
            displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).showImageOnLoading(R.drawable.image_default).showImageOnFail(R.drawable.image_default).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
        }

        int position = intent.getIntExtra("position", 0);
        // The counter is 1-based: position 2 in a list of 5 shows "3/5".
        pageCounter.setText((position + 1) + ("/") + photoCount);

        // 设置pagerAdapter
        pager.setOffscreenPageLimit(2);
        // Up to two pages on each side of the current one are kept built, so their images start
        // loading before a swipe. The adapter is set before setCurrentItem so that the requested
        // position exists.
        pager.setAdapter(new SamplePagerAdapter(this, photoList));
        pager.setCurrentItem(position);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(int page, float offset, int offsetPixels) {

            }

            // 页面切换时更新计数
            @Override
            public final void onPageSelected(int page) {
                // Same 1-based formula as the initial text, so swiping from page 0 to page 1 of 5
                // shows "2/5".
                pageCounter.setText((page + 1) + ("/") + photoCount);
            }

            @Override
            public final void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Builds one page per path on demand and uses the page view itself as the key object the pager
     * tracks.
     */
    class SamplePagerAdapter extends PagerAdapter {
        private List<String> photoList;
        final PhotoGalleryActivity activity;

        public SamplePagerAdapter(PhotoGalleryActivity galleryActivity, List data) {
            this.activity = galleryActivity;
            photoList = data;
        }

        // 图片总数
        @Override
        public final int getCount() {
            return photoList.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; it is attached to the pager container below, once it has
            // been filled.
            View imageLayout = activity.inflater.inflate(R.layout.pager_item_big_view, null);
            String url = photoList.get(position);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public final void onViewTap() {
                    activity.finish();
                }
            });
            // The page layout's select button is only used by the preview screen, so it is hidden
            // on every page here.
            View selectButton = imageLayout.findViewById(R.id.selectButton);
            selectButton.setVisibility(View.GONE);
            if (activity.urlType == 1) {
                activity.imageLoader.displayImage(url, imageView, activity.displayOptions, new ImageLoadingListener() {

                    @Override
                    public final void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    }

                    @Override
                    public final void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else {
                activity.imageLoader.displayImage("file://" + url, imageView, activity.displayOptions);
            }
            // The page must be added to the container here, because destroyItem removes this same
            // view later.
            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Identity comparison is enough because instantiateItem returns the page view as its
            // key object.
            return view == object;
        }

        // 移除页面
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Halts the shared loader's display tasks once the screen is no longer visible.
        imageLoader.stop();
    }
}
