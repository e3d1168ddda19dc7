/*
 * A horizontally scrolling tab strip. setItems wraps a string array in NavigationAdapter, and the
 * adapter's change callback rebuilds one TextView per string inside a LinearLayout, then lays a
 * highlight indicator over them in the enclosing FrameLayout. A pre-draw hook sizes the indicator
 * to the first tab once layout has measured it. A click animates the indicator from the selected
 * tab to the clicked one, recolors the tabs and reports the new index. The adapter rebuild, the
 * click lookup and the highlighting all share itemViews, which maps each tab index to its view.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.R;
import cn.oa.android.util.UiUtil;

public class MyListScrollView extends HorizontalScrollView implements View.OnClickListener {
	public interface OnNavigationItemClickListener {
		void onNavigationItemSelected(int position);
	}

	/**
	 * This overlay's layout params stay at the first tab's width and position; after that it moves
	 * only by animation.
	 */
	TextView indicator;
	int selectedIndex;
	/**
	 * This is the first tab's left edge, where the indicator is laid out; click animations
	 * translate relative to it.
	 */
	int indicatorOffset;
	SparseArray<View> itemViews;
	String[] items;
	LinearLayout itemContainer;
	FrameLayout container;
	BaseAdapter adapter;
	private OnNavigationItemClickListener listener;
	boolean pendingLayout = true;

	public MyListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = LayoutInflater.from(context);
		container = (FrameLayout) inflater.inflate(R.layout.cn_oa_android_app_widget_scrollview, null);
		itemContainer = (LinearLayout) container.findViewById(R.id.up_refresh_item_container);
		itemContainer.setBackgroundResource(R.drawable.cn_oa_android_drawable_apptab_panel);
		itemContainer.setMinimumWidth(UiUtil.getWindowWidth(context));
		super.addView(container);
		itemViews = new SparseArray<View>();
	}
	
	@Override 
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);  
	}

	/**
	 * A null array leaves the current tabs as they are. The array needs at least one string,
	 * because the rebuild reads the first tab's view after the loop.
	 */
	public final void setItems(final String[] items) {
		this.items = items;
		if (this.items != null) {
			adapter = new NavigationAdapter(this);
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					// Each rebuild resets the selection to the first tab and drops the old
					// indicator before adding a new one.
					selectedIndex = 0;
					if (adapter != null) {
						int numItems = adapter.getCount();
						itemContainer.removeAllViews();
						if (indicator != null) {
							container.removeView(indicator);
						}
						pendingLayout = true;
						// rebuild all the items from the adapter
						for (int i = 0; i < adapter.getCount(); i++) {
							// A view built earlier for the same index is passed back as
							// convertView and reused, so only its text changes.
							View v = adapter.getView(i, itemViews.get(i), MyListScrollView.this);
							v.setOnClickListener(MyListScrollView.this);
                            // With three or fewer tabs, each gets weight 1 and they share the
                            // strip's width equally; with more, tabs keep their natural width and
                            // the strip scrolls.
                            if (numItems <= 3) {
                            	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
                            	layoutParams.weight = 1;
                            	v.setLayoutParams(layoutParams);
                            }
							itemViews.put(i, v);
							itemContainer.addView(itemViews.get(i));
						}
						
						indicator = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.cn_oa_android_app_widget_mylistscrollview_item, null);
						indicator.setBackgroundResource(R.drawable.cn_oa_android_drawable_note_item_sel);
						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT);
						container.addView(indicator, layoutParams);
						// The hook runs before every frame; pendingLayout limits the sizing to the
						// first frame after a rebuild in which the first tab has a width or
						// offset.
						getItemView(0).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {
								int width = getItemView(0).getMeasuredWidth();
								int offset = getItemView(0).getLeft();
								if ((width > 0 || offset > 0) && pendingLayout) {
									FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) indicator
											.getLayoutParams();
									param.width = width;
									indicatorOffset = offset;
									param.setMargins(offset, 0, 0, 0);
									indicator.setLayoutParams(param);
									highlightItem(0);
									pendingLayout = false;
								}
								return true;
							}
						});
					}
					super.onChanged();
				}
			});
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		if (listener != null) {
			// indexOfValue matches by reference; keys equal positions because the rebuild stores
			// tab i under key i.
			int index = itemViews.indexOfValue(view);
			if (selectedIndex != index) {
				highlightItem(index);
				AnimationSet set = new AnimationSet(true);
				View v = getItemView(selectedIndex);
				
				// Scale factors are relative to the indicator's laid-out width, which is the first
				// tab's width. For example, an indicator of 100 px, a current tab of 100 px and a
				// clicked tab of 150 px give a scale from 1.0 to 1.5.
				float start = (float) v.getWidth() / (float) indicator.getWidth();
				float end = (float) getItemView(index).getWidth() / (float) indicator.getWidth();
				ScaleAnimation scaleAnimation = new ScaleAnimation(start, end,
						1.0f, 1.0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
				
				set.addAnimation(scaleAnimation);

				// The translation is measured from the indicator's laid-out left edge. With
				// indicatorOffset 0, moving from a tab at left 0 to one at left 100 animates x
				// from 0 to 100.
				TranslateAnimation ta = 
						new TranslateAnimation(getItemView(selectedIndex).getLeft() - indicatorOffset, 
								getItemView(index).getLeft() - indicatorOffset, 
								0.0f, 0.0f);
				set.addAnimation(ta);
				set.setInterpolator(new AccelerateDecelerateInterpolator());
				// Fill-after keeps the indicator over the clicked tab after the 300 ms animation,
				// because its layout params never move.
				set.setFillAfter(true);
				set.setDuration(300);
				indicator.startAnimation(set);
				this.invalidate();
				selectedIndex = index;
				
				listener.onNavigationItemSelected(index);
			}
		}
	}

	final View getItemView(int index) {
		return itemViews.get(index);
	}
	
	public final TextView getTextView(int index) {
		return (TextView) itemViews.get(index);
	}

	/**
	 * Each tab view is cast to TextView; the matching index gets the active color and every other
	 * tab gets the disabled color.
	 */
	final void highlightItem(int index) {
		for (int i = 0; i < itemViews.size(); i++) {
			TextView textView = (TextView) itemViews.get(i);
			if (index == i) {
				textView.setTextColor(getResources().getColor(R.color.tab_text_color));
			} else {
				textView.setTextColor(getResources().getColor(R.color.tab_disabletext_color));
			}
		}
	}

	public final void setOnNavigationItemClickListener(OnNavigationItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * This adapter reads the owning view's items array; getView reuses a given convertView or
	 * inflates the item layout, then sets that position's string.
	 */
	static class NavigationAdapter extends BaseAdapter {
		final MyListScrollView scrollView;

		NavigationAdapter(MyListScrollView scrollView) {
			this.scrollView = scrollView;
		}

		@Override
		public int getCount() {
			return scrollView.items.length;
		}

		@Override
		public Object getItem(int position) {
			return scrollView.items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(scrollView.getContext()).inflate(R.layout.cn_oa_android_app_widget_mylistscrollview_item, null);
			TextView textView = (TextView) convertView;
			textView.setText(scrollView.items[position]);
			return textView;
		}
	}
}
