/*
 * Supplies a Gallery with ImageViews built in advance, one per drawable resource id. The
 * constructor records the screen size. loadImages must run before the Gallery asks for views,
 * because getView returns the prebuilt array entry, which is null until then. Each view is sized
 * to either 60% or 70% of the screen.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	private int[] resourceIds;// 存放图片的资源ID数组
	private ImageView[] imageViews;// 存放生成的图片视图
	private int screenWidth;// 屏幕宽度
	private int screenHeight;// 屏幕高度

	public ImageAdapter(Context context, int[] resourceIds) {
		this.context = context;
		this.resourceIds = resourceIds;
		// The array has one slot per resource id, so positions map one-to-one onto ids.
		this.imageViews = new ImageView[this.resourceIds.length];
		DisplayMetrics dm = new DisplayMetrics();
		// Replaces the freshly made DisplayMetrics with the application's own metrics.
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;// 获取屏幕宽度
		screenHeight = dm.heightPixels;// 获取屏幕高度
	}

	public final boolean loadImages() {
		int i = 0;
		for (int resourceId : this.resourceIds) {
			Bitmap Bmp = BitmapFactory.decodeResource(
					this.context.getResources(), resourceId);
			int height = Bmp.getHeight();
			int width = Bmp.getWidth();
			// Each decoded image is copied into a new ARGB_8888 bitmap of the same size, so the
			// view always holds a 32-bit bitmap.
			Bitmap needsizeBmp = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(needsizeBmp);
			canvas.drawBitmap(Bmp, 0, 0, null);

			ImageView imageView = new ImageView(this.context);
			imageView.setImageBitmap(needsizeBmp);
			// Both dimensions must be below the limits: 320x480 gives 192x288, while 480x800 fails
			// the test and gets 336x560.
			if (screenWidth < 480 && screenHeight < 800) {
				imageView.setLayoutParams(new Gallery.LayoutParams(
						(int) ((screenWidth * 0.6)),
						(int) (screenHeight * 0.6)));
			} else {
				imageView.setLayoutParams(new Gallery.LayoutParams(
						(int) ((screenWidth * 0.7)),
						(int) (screenHeight * 0.7)));
			}
			this.imageViews[i] = imageView;
			++i;
		}
		// There is no false path; it returns true whenever the loop finishes.
		return true;
	}

	@Override
	public int getCount() {
		return this.resourceIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the resource id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The same view instance is returned every time for a position, and convertView is
		// ignored.
		return this.imageViews[position];
	}

}
