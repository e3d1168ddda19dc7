/*
 * A ListView with a pull-down refresh header and a callback for reaching the end. The header is
 * measured at construction and hidden by a negative top padding equal to its height. onTouchEvent
 * moves between four states as the finger drags down from the top of the list, and
 * updateHeaderState swaps the arrow, animated GIF and label for each state. Releasing past the
 * header height enters the refreshing state and calls OnRefreshListener. The caller then calls
 * refreshComplete, which returns to the hidden state after a delay. onScroll tracks whether the
 * end is near, and onScrollStateChanged reports it when scrolling stops.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.R;

import com.ant.liao.GifView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 支持下拉更新、上拉加载更多列表视图.
 *
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * The states are: 3 hidden or idle, 1 pulled less than the header height, 0 pulled at least
	 * that far, and 2 refreshing.
	 */
	private static final int TAP_TO_REFRESH = 3;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int REFRESHING = 2;

	/**
	 * These are the default labels for pull, release and refreshing, read by index 0 to 2 in
	 * updateHeaderState.
	 */
	private static final String[] LABELS = new String[] { 
		"下拉刷新", 
		"松开刷新",
		"正在刷新..."};

	public OnRefreshListener refreshListener;
	public OnLastItemVisibleListener lastItemVisibleListener;

	int refreshState = TAP_TO_REFRESH;
	private int headerHeight;
	private LinearLayout headerView;
	private TextView statusText;
	TextView timeText;
	private ImageView arrowImage;
	private GifView gifView;
	private LayoutInflater inflater;
	private RotateAnimation rotateUp;
	private RotateAnimation rotateDown;
	/**
	 * This is set when the pull reaches the release threshold, so a return to the pull state plays
	 * the arrow's rotate-back animation; it is cleared on finger up.
	 */
	private boolean pendingRefresh;
	/**
	 * This holds the first visible position from onScroll, not a scroll state; a drag can begin
	 * only while it is 0, that is, while the list is at its top.
	 */
	private int scrollState;
	private int startY;
	private boolean dragging;
	private String[] labels;
	private View footerView;
	private boolean lastItemVisible;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		labels = LABELS;
		initView(context);
	}

	public MyListView(Context context) {
		super(context);
		labels = LABELS;
		initView(context);
	}

	public final void setLabels(String[] labels) {
		// Arrays with fewer than three entries fall back to the defaults, because
		// updateHeaderState reads indexes 0 to 2.
		if (labels == null || labels.length < 3) this.labels = MyListView.LABELS;
		else this.labels = labels;
	}

	public final TextView getTimeView() {
		return timeText;
	}

	public final void setFooterEnabled(boolean enable) {
		// The footer is added only when none is present and removed only when one exists, so
		// repeated calls do not duplicate it.
		if (enable && getFooterViewsCount() <= 0) addFooterView(footerView);
		if (!enable && getFooterViewsCount() > 0) removeFooterView(footerView);
	}

	@SuppressWarnings("deprecation")
	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.cn_oa_android_app_widget_mylistview_head, null);

		arrowImage = (ImageView) headerView.findViewById(R.id.cn_oa_android_id_listview_header_arrow);
		arrowImage.setMinimumWidth(50);
		arrowImage.setMinimumHeight(65);
		
		gifView = (GifView) headerView.findViewById(R.id.cn_oa_android_id_listview_header_gif);
		gifView.setGifImageType(GifView.GifImageType.COVER);
		gifView.showAnimation();
		gifView.setVisibility(View.VISIBLE);

		statusText = (TextView) headerView.findViewById(R.id.cn_oa_android_id_listview_header_text);
		statusText.setTextColor(Skin.itemTitleTextColor);
		statusText.setTextSize(Skin.normalTextSize);
		timeText = (TextView) headerView.findViewById(R.id.cn_oa_android_id_listview_header_time);
		timeText.setTextColor(Skin.itemInfoTextColor);
		timeText.setTextSize(Skin.itemInfoTextSize);
		
		// The header must be measured before the list lays out, so that headerHeight is known both
		// for hiding the header and for the pull threshold.
		measureView(headerView);

		headerHeight = headerView.getMeasuredHeight();
		arrowImage.setVisibility(View.GONE);
		headerView.setPadding(0, headerHeight * -1, 0, 0);
		headerView.setEnabled(false);
		addHeaderView(headerView);

		rotateUp = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setInterpolator(new LinearInterpolator());
		rotateUp.setDuration(250);
		rotateUp.setFillAfter(true);

		rotateDown = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setInterpolator(new LinearInterpolator());
		rotateDown.setDuration(250);
		rotateDown.setFillAfter(true);

		super.setOnScrollListener(this);
		footerView = inflater.inflate(R.layout.cn_oa_android_app_widget_mylistview_footer, null);
	}
	
	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The header is measured against a zero-size parent so it reports its natural size; a
		// fixed positive layout height is used exactly.
		int width = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int height;
		int tempHeight = p.height;
		if (tempHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}
	
	public final void setScrollState(int scrollState) {
		this.scrollState = scrollState;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isHandled = true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (scrollState == 0 && !dragging) {
				startY = (int) event.getY();
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release, a short pull (state 1) snaps back to hidden, while a pull past the
			// threshold (state 0) starts refreshing and calls the listener.
			if (refreshState != REFRESHING) {
				if (refreshState == PULL_TO_REFRESH) {
					refreshState = TAP_TO_REFRESH;
					updateHeaderState();
				}
				if (refreshState == RELEASE_TO_REFRESH) {
					refreshState = REFRESHING;
					updateHeaderState();

					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
			}
			dragging = false;
			pendingRefresh = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			// A move can start the drag when the down event came before the list reached its top.
			if (!dragging && scrollState == 0) {
				dragging = true;
				startY = y;
			}
			if (refreshState != REFRESHING && dragging) {
				if (refreshState == RELEASE_TO_REFRESH) {
					// Example with headerHeight 80: a pull of 100 px stays in state 0, dropping
					// back to 50 px goes to state 1, and a pull of 0 or less hides the header.
					if ((y - startY) < headerHeight && (y - startY) > 0) {
						refreshState = PULL_TO_REFRESH;
						updateHeaderState();
					} else if (y - startY <= 0) {
						refreshState = TAP_TO_REFRESH;
						updateHeaderState();
					}
				}
				if (refreshState == PULL_TO_REFRESH) {
					if ((y - startY) >= headerHeight) {
						refreshState = RELEASE_TO_REFRESH;
						pendingRefresh = true;
						updateHeaderState();
					} else if (y - startY <= 0) {
						refreshState = TAP_TO_REFRESH;
						updateHeaderState();
					}
				}
				// Any downward distance from the hidden state enters state 1, and the padding step
				// below applies in the same move.
				if (refreshState == TAP_TO_REFRESH) {
					if (y - startY > 0) {
						refreshState = PULL_TO_REFRESH;
						updateHeaderState();
					}
				}
				if (refreshState == PULL_TO_REFRESH) {
					// This reveals as much of the header as the pull distance; with headerHeight
					// 80 and a 30 px pull, the top padding is -50.
					headerView.setPadding(0, headerHeight * -1 + (y - startY), 0, 0);
				}
				if (refreshState == RELEASE_TO_REFRESH) {
					// The same formula applies past the threshold, so a 120 px pull gives padding
					// 40 and the header drops below its natural position.
					headerView.setPadding(0, y - startY - headerHeight, 0, 0);
				}
			}
			break;
		}

		try {
			// Exceptions from the base list are printed and swallowed, and the method then returns
			// true.
			isHandled = super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isHandled;
	}

	final void updateHeaderState() {
		switch (refreshState) {
		case RELEASE_TO_REFRESH:
			if (arrowImage.getVisibility() != View.VISIBLE) {
				arrowImage.setVisibility(View.VISIBLE);
			}
			if (gifView.getVisibility() != View.GONE) {
				gifView.setVisibility(View.GONE);
			}
			if (statusText.getVisibility() != View.VISIBLE) {
				statusText.setVisibility(View.VISIBLE);
			}
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUp);
			statusText.setText(labels[1]);
			break;
		case PULL_TO_REFRESH:
			if (gifView.getVisibility() != View.GONE) {
				gifView.setVisibility(View.GONE);
			}
			if (statusText.getVisibility() != View.VISIBLE) {
				statusText.setVisibility(View.VISIBLE);
			}
			
			arrowImage.clearAnimation();
			
			if (arrowImage.getVisibility() != View.VISIBLE) {
				arrowImage.setVisibility(View.VISIBLE);
			}
			
			// Coming back from the release state rotates the arrow to point down again; the first
			// entry from the hidden state shows it without animation.
			if (pendingRefresh) {
				pendingRefresh = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDown);
				statusText.setText(labels[0]);
			} else {
				statusText.setText(labels[0]);
			}
			break;
		case REFRESHING:
			// Zero padding shows the whole header while the refresh runs.
			headerView.setPadding(0, 0, 0, 0);
			if (gifView.getVisibility() != View.VISIBLE) {
				gifView.setVisibility(View.VISIBLE);
			}
			arrowImage.clearAnimation();
			if (arrowImage.getVisibility() != View.GONE) {
				arrowImage.setVisibility(View.GONE);
			}
			statusText.setText(labels[2]);
			break;
		case TAP_TO_REFRESH:
			headerView.setPadding(0, headerHeight * -1, 0, 0);
			if (gifView.getVisibility() != View.GONE) {
				gifView.setVisibility(View.GONE);
			}
			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.cn_oa_android_drawable_loading);
			statusText.setText(labels[0]);
			break;
		}
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemVisibleListener = listener;
	}

	/**
	 * A background thread waits 1600 ms and then posts a message, so the state change and the
	 * timestamp run on the handler's thread.
	 */
	public final void refreshComplete() {
		new Thread() {

			@Override
			public void run() {
				super.run();
				try {
					Thread.sleep(1600);
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The handler is created while the view is constructed, so it handles messages on that
	 * thread's looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				refreshState = TAP_TO_REFRESH;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = sdf.format(new Date(System.currentTimeMillis()));
				timeText.setText("最近更新:" + time);
				updateHeaderState();
			}
		}
	};
	
	/**
	 * This shows the refreshing header without a drag and without calling the refresh listener.
	 */
	public final void setRefreshing() {
		refreshState = REFRESHING;
		updateHeaderState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This is true when the visible range reaches the last or second-to-last position; with 20
		// in total, first 12 and 7 visible, 19 >= 19 holds.
		lastItemVisible = (totalItemCount > 0)
				&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
		this.scrollState = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    // The callback fires only when scrolling comes to rest with the end near, so a fling
	    // reports on stopping rather than while it moves.
	    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
	        && lastItemVisibleListener != null
	        && lastItemVisible) {
	      lastItemVisibleListener.onLastItemVisible();
	    }
	}

	public interface OnLastItemVisibleListener {
	    void onLastItemVisible();
	}
	
	public interface OnRefreshListener {
	    void onRefresh();
	}
}
