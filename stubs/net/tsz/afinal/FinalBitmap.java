// Stands in for afinal's FinalBitmap: loads images over HTTP off the main thread into views, with a memory cache.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static FinalBitmap instance;

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	private final ExecutorService loader = Executors.newFixedThreadPool(3);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Context context;
	/** The url each view was last asked to show (main thread only). */
	private final Map<View, String> wanted = new WeakHashMap<View, String>();

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap(context);
		}
		return instance;
	}

	/** Shows the image at url in view: as the picture of an ImageView, else as the view's background. */
	public void display(final View view, final String url) {
		if (view == null || url == null || url.length() == 0) {
			return;
		}
		wanted.put(view, url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			show(view, cached);
			return;
		}
		loader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A recycled list row may meanwhile show another url.
						if (url.equals(wanted.get(view))) {
							show(view, bitmap);
						}
					}
				});
			}
		});
	}

	/** display */
	public void a(ImageView view, String url) {
		display(view, url);
	}

	/** Drops one url from the cache. */
	public void a(String url) {
		cache.remove(url);
	}

	/** Clears the cache. */
	public void d() {
		cache.evictAll();
	}

	private Bitmap load(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
	}
}
