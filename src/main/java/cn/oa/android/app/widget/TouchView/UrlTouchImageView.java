/*
 * Loads a picture from a URL on an AsyncTask and hands the decoded bitmap to the zoomable
 * PhotoView on the UI thread.
 */
package cn.oa.android.app.widget.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import cn.oa.android.app.widget.photoview.PhotoView;

/**
 * A zoomable picture loaded from a URL.
 */
public class UrlTouchImageView extends PhotoView {

	public UrlTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUrl(String url) {
		// Each call starts its own task; the network read and the decode run off the UI thread,
		// and onPostExecute runs back on it.
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... urls) {
				try {
					InputStream in = new URL(urls[0]).openStream();
					try {
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A failed download or undecodable data gives null, which leaves the current
				// picture unchanged.
				if (bitmap != null) {
					setImageBitmap(bitmap);
				}
			}
		}.execute(url);
	}
}
