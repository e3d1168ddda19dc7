/*
 * Makes an ImageView zoomable by attaching a PhotoViewAttacher, and passes each new drawable to it
 * so the picture is refitted.
 */
package cn.oa.android.app.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that zooms and moves its picture (see PhotoViewAttacher).
 */
public class PhotoView extends ImageView {
	private final PhotoViewAttacher attacher;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor can already set a drawable from an XML src attribute, before
		// attacher is assigned, so the null check avoids a crash during construction.
		if (attacher != null) {
			attacher.update();
		}
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}
}
