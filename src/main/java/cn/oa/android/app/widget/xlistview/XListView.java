/*
 * Adds pull-to-refresh and load-more to a ListView. The header's height follows a downward drag at
 * the top of the list. Releasing past refreshHeight sets refreshing and calls onRefresh, while a
 * tap on the footer sets loading and calls onLoadMore. Each flag blocks the other action, and both
 * stay set until the caller invokes onRefreshComplete.
 */
package cn.oa.android.app.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

/**
 * A list that refreshes when pulled down from its top and has a "more" footer that loads the next
 * page. Its header row is position 0. The listener is told; onRefreshComplete ends either.
 */
public class XListView extends ListView {
	private TextView headerText;
	private TextView footerText;
	private IXListViewListener listener;
	/**
	 * Last raw screen Y. Raw coordinates do not shift when the header resizes the list's content.
	 */
	private float lastY = -1;
	private int headerHeight;
	/**
	 * Sixty density-independent pixels in real pixels, for example 120 at density 2. It is both
	 * the pull needed to refresh and the footer's height.
	 */
	private int refreshHeight;
	private boolean refreshing;
	private boolean loading;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	/** Adds the header and the footer, once. */
	public void setup() {
		// The constructor already runs setup, so a second call would otherwise add another header
		// and footer.
		if (headerText != null) {
			return;
		}
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		headerText = newRowText();
		// Zero height keeps the header invisible until it is pulled.
		headerText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Passing false makes the header row unselectable; it stays position 0 in the adapter's
		// numbering.
		addHeaderView(wrap(headerText), null, false);
		footerText = newRowText();
		footerText.setText(R.string.xlistview_footer_hint_normal);
		footerText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, refreshHeight));
		footerText.setVisibility(GONE);
		footerText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(wrap(footerText), null, false);
	}

	private TextView newRowText() {
		TextView text = new TextView(getContext());
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Skin.subTextColor);
		return text;
	}

	/**
	 * List rows need AbsListView layout params, so the wrapper carries them while the inner text
	 * keeps LinearLayout params whose height can be changed.
	 */
	private View wrap(View view) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		layout.addView(view);
		return layout;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** Shows or hides the "more" footer. */
	public void setLoadMoreEnabled(boolean enabled) {
		footerText.setVisibility(enabled ? VISIBLE : GONE);
	}

	/** Ends a refresh or a page load. */
	public void onRefreshComplete() {
		refreshing = false;
		loading = false;
		setHeaderHeight(0);
		footerText.setText(R.string.xlistview_footer_hint_normal);
	}

	private void loadMore() {
		// Only one request runs at a time; a tap on the footer during a refresh or load is
		// ignored.
		if (loading || refreshing) {
			return;
		}
		loading = true;
		footerText.setText(R.string.xlistview_footer_hint_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Negative heights clamp to 0. The label shows loading while refreshing, "ready" at or
		// past refreshHeight (130 against 120), and otherwise the normal hint.
		headerHeight = Math.max(0, height);
		headerText.getLayoutParams().height = headerHeight;
		headerText.setText(refreshing ? R.string.xlistview_header_hint_loading
				: headerHeight >= refreshHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
		headerText.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// A drag resizes the header only at the top of the list with no job running, and only
			// if the header is already open or the finger moves down. An upward move then shrinks
			// the header again.
			if (!refreshing && !loading && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
				// Dividing by 1.8 adds resistance, so a 90px finger move opens the header by 50px.
				setHeaderHeight(headerHeight + (int) (dy / 1.8f));
				// Returning here without calling super stops the list from scrolling during the
				// pull.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release past the threshold holds the header at refreshHeight and starts a refresh; a
			// shorter pull collapses it. During a refresh the header is left as is.
			if (!refreshing && headerHeight >= refreshHeight) {
				refreshing = true;
				setHeaderHeight(refreshHeight);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		// Down, up and ordinary moves still reach ListView, so clicks and scrolling keep working.
		return super.onTouchEvent(ev);
	}
}
