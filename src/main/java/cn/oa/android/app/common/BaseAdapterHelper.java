/*
 * Wraps one inflated list row, with the row's root view carrying the helper as its tag so that a
 * recycled row gets back its helper and its cache of child views. get hands out that helper. The
 * setters look a child up once through findView, change it and, except setTextColor, return the
 * helper for chaining.
 */
package cn.oa.android.app.common;

import android.content.Context;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.app.widget.NumberProgressBar;

public class BaseAdapterHelper {

	private final SparseArray<View> views;
	private View convertView;
	private int position;
	private final Context context;

	private BaseAdapterHelper(Context context, ViewGroup parent,
			int layoutResId, int position, int backgroundResid) {
		this.context = context;
		this.position = position;
		this.views = new SparseArray<View>();
		this.convertView = LayoutInflater.from(context).inflate(layoutResId,
				parent, false);
		// A background id of 0 means no background is set; get always passes 0.
		if (backgroundResid != 0) {
			this.convertView.setBackgroundResource(backgroundResid);
		}
		this.convertView.setTag(this);
	}

	public static BaseAdapterHelper get(Context context, View convertView,
			ViewGroup parent, int layoutResId) {
		return obtain(context, convertView, parent, layoutResId, -1, 0);
	}

	static BaseAdapterHelper obtain(Context context, View convertView,
			ViewGroup parent, int layoutResId, int position,
			int backgroundResId) {
		// A reused row must have been made by this helper with the same layout, because its tag is
		// cast back and layoutResId is not checked again.
		if (convertView == null) {
			return new BaseAdapterHelper(context, parent, layoutResId,
					position, backgroundResId);
		}
		return (BaseAdapterHelper) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		return findView(viewId);
	}

	public BaseAdapterHelper setText(int viewId, String value) {
		TextView view = findView(viewId);
		view.setText(value);
		return this;
	}

	/**
	 * Unlike the other setters it returns nothing, so it has to end a chain.
	 */
	public void setTextColor(int viewId, int value) {
		TextView view = findView(viewId);
		view.setTextColor(value);
	}

	/**
	 * Will set the text of a TextView using spanned content ( html ).
	 * 
	 * @return This helper for further chained calls.
	 */
	public BaseAdapterHelper setSpannedText(int viewId, Spanned value) {
		TextView view = findView(viewId);
		view.setText(value);
		return this;
	}


	public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
		ImageView view = findView(viewId);
		view.setImageResource(imageResId);
		return this;
	}

	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		View view = findView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}
	
	public BaseAdapterHelper setProgress(int viewId, int progress) {
		ProgressBar view = findView(viewId);
		view.setProgress(progress);
		return this;
	}
	
	public BaseAdapterHelper setNumberProgress(int viewId, int progres) {
		NumberProgressBar view = findView(viewId);
		view.setProgress(progres);
		return this;
	}
	public View getRootView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T findView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			// A miss is looked up in the row and stored; an id not found stores null, so it is
			// looked up again on every later call.
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}
}
