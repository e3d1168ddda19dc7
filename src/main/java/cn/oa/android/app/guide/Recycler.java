/*
 * Keeps detached views for reuse, grouped by view type and keyed by position. setViewTypeCount
 * must run first because it creates the arrays the other methods read, and calling it again drops
 * all stored views. getScrapView prefers the view stored for the exact position and otherwise
 * falls back to any view of that type.
 */
package cn.oa.android.app.guide;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class Recycler {
	private int viewTypeCount;

	private SparseArray<View>[] scrapViews;
	private SparseArray<View> currentScrap;

	public Recycler() {
	}

	/**
	 * Fewer than one type is rejected before any state changes.
	 */
	final void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
		}
		// noinspection unchecked
		SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			scrapViews[i] = new SparseArray<View>();
		}
		this.viewTypeCount = viewTypeCount;
		currentScrap = scrapViews[0];
		this.scrapViews = scrapViews;
	}

	final View getScrapView(int current, int type) {
		if (viewTypeCount == 1) {
			return retrieveFromScrap(currentScrap, current);
		} else if (type >= 0 && type < scrapViews.length) {
			return retrieveFromScrap(scrapViews[type], current);
		}
		return null;

	}

	final void addScrapView(View scrap, int current, int type) {
		if (viewTypeCount == 1) {
			currentScrap.put(current, scrap);
		} else {
			scrapViews[type].put(current, scrap);
		}

		if (Build.VERSION.SDK_INT >= 14) {
		}
	}

	private static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
		int size = scrapViews.size();
		if (size > 0) {
			// See if we still have a view for this position.
			View r = scrapViews.get(position, null);
			if (r != null) {
				scrapViews.remove(position);
				return r;
			}
			// The fallback is the entry with the highest position, since SparseArray keeps its
			// keys sorted. Below API 11 it is removed, but on later versions it stays stored and
			// can be returned again.
			int index = size - 1;
			r = scrapViews.valueAt(index);
			 // 2.3- workaround
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                scrapViews.remove(scrapViews.keyAt(index));
            }
			return r;
		}
		return null;
	}

}
