/*
 * Stacks two full-size layers in a frame: a center-cropped ImageView below and a plain View above
 * it as an overlay. Both start with default drawables as backgrounds. resetBackgrounds restores
 * both defaults, while the other setters change one layer at a time.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.oa.android.app.R;

public class HeadImageView extends FrameLayout {
	private ImageView imageView;
	private View overlay;
	private FrameLayout.LayoutParams layoutParams;

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// One params object, filling the parent in both directions, is reused for both children.
		layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		// Added before the overlay, so the overlay is drawn on top of it.
		addView(imageView, layoutParams);
		overlay = new View(context);
		overlay.setBackgroundResource(R.drawable.head_img_layer);
		addView(overlay, layoutParams);
		// The default picture is the ImageView's background, so an image set on the view returned
		// by getImageView draws over it.
		imageView.setBackgroundResource(R.drawable.head_img_default);

	}

	public final void setOverlayBackground(int rsid) {

		overlay.setBackgroundResource(rsid);
	}

	public final void resetBackgrounds() {
		overlay.setBackgroundResource(R.drawable.head_img_layer);
		imageView.setBackgroundResource(R.drawable.head_img_default);
	}

	/**
	 * Callers set the actual picture on this view; the overlay layer stays above it.
	 */
	public final ImageView getImageView() {
		return imageView;
	}

	public final void setImageBackground(int rsid) {

		imageView.setBackgroundResource(rsid);
	}
}
