/*
 * Horizontally scrolling strip of text tabs for a ViewPager, with a colored bar under the active
 * tab. setViewPager must be called once the pager has an adapter: it installs the shared
 * PageListener and builds one TextView per page title inside tabContainer. While the pager moves,
 * the listener updates currentPosition, positionOffset and lastScrollX, and onDraw reads them to
 * slide the bar between neighboring tabs. On first measure, tabs that fit are stretched to share
 * the width equally; otherwise they keep their wrapped widths and the strip scrolls.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.R;
import cn.oa.android.util.UiUtil;

public class PageTabStrip extends HorizontalScrollView {

	LinearLayout tabContainer;
	public ViewPager.OnPageChangeListener pageChangeListener;
	ViewPager viewPager;
	private LinearLayout.LayoutParams tabParams;
	private LinearLayout.LayoutParams weightParams;
	private Paint indicatorPaint;
	private int indicatorHeight;
	private boolean weightApplied;
	/**
	 * Pixels subtracted from a tab's left edge before scrolling, so an active tab other than the
	 * first stays this far in from the strip's left edge.
	 */
	int tabOffset=52;
	int tabCount;
	int currentPosition=0;
	float positionOffset=0;
	/**
	 * Last x passed to scrollTo; it is compared before each scroll so the same scroll is not
	 * repeated.
	 */
	int lastScrollX=0;
	private int textSize=16;
	int selectedColor=0xff3f5ca6;
	/** 一个页面滚动事件的监听器 */
	private final PageListener pageListener = new PageListener(this);
	private boolean hasShadow=true;
	
	public PageTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 把HorizontalScrollView填满，FillViewport元素就是填满的意思 
		setFillViewport(true); 
		// 设置是否调用onDraw方法
		setWillNotDraw(false); 
		
		tabContainer = new LinearLayout(context);
		// 把子元素横排布局
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		addView(tabContainer);
		
		indicatorPaint=new Paint();
		indicatorHeight=UiUtil.dip2px(context, 3);
		indicatorPaint.setAntiAlias(true);
		indicatorPaint.setStyle(Paint.Style.FILL);
		
		// The default params give each tab its text width; weightParams give width 0 with weight 1
		// instead, so the tabs split the row equally.
		tabParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		weightParams = new LinearLayout.LayoutParams(0,
				LayoutParams.FILL_PARENT, 1.0f);
	}
	/**
	 * 设置关联的ViewPager
	 * @param viewPager
	 */
	public final void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// populateTabs reads the page count and titles from the adapter, so a pager without one is
		// rejected here.
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// 为ViewPager设置滚动监听
		viewPager.setOnPageChangeListener(pageListener);
		// 读取所有tab
		populateTabs();
	}

	/**
	 * 设置page改变监听
	 * @param listener
	 */
	public final void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	/**
	 * Tabs are first measured with wrapped widths. If their sum fits in the strip (say 3 tabs of
	 * 100 px in 480 px), each tab switches to equal weight; otherwise they stay wrapped and
	 * scrolling takes over. weightApplied makes this decision once per populateTabs, and it waits
	 * for a nonzero measured size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);// 调用父类的方法计算得出所有视图的宽度高度
		int width = getMeasuredWidth();// 获得自身的测量宽度
		int tabsWidth = 0;
		for (int i = 0; i < tabCount; i++) {
			tabsWidth += tabContainer.getChildAt(i).getMeasuredWidth();// 累加所有tab的宽度
		}
		// 计算tab是否均匀平分的处理
		if (!weightApplied && tabsWidth > 0 && width > 0) {
			if (tabsWidth <= width) {
				for (int i = 0; i < tabCount; i++) {
					View view = tabContainer.getChildAt(i);
					view.setLayoutParams(weightParams);
				}
			}
			weightApplied = true;// /再也不用重新设定宽度了，第1次加载即可
		}
	}

	/**
	 * Rebuilds all tabs from the adapter and resets weightApplied so the next measure decides tab
	 * widths again. The scroll to the current tab waits for a one-shot layout listener, because
	 * child left positions are only known after layout.
	 */
	private void populateTabs() {
		tabContainer.removeAllViews();
		tabCount=viewPager.getAdapter().getCount();
		// 添加tab
		for (int i = 0; i < tabCount; i++) {
			// getPageTitle must return non-null for every page, since toString is called on it.
			String title = viewPager.getAdapter().getPageTitle(i).toString();
			addTextTabSection(i, title);
		}
		updateTabLayout();
		weightApplied = false;
		// 布局完成后滚动到当前tab
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Removed at once so the initial scroll runs only after the first layout
						// pass.
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
						currentPosition = viewPager.getCurrentItem();
						if (tabCount == 0) {
							return;
						}
						int l = tabContainer.getChildAt(currentPosition).getLeft();
						if (currentPosition > 0) {
							l -= tabOffset;
						}
						//是否需要滚动
						if (l != lastScrollX) {
							lastScrollX = l;
							scrollTo(l, 0);
						}
					}
				});
	}
	
	private void addTextTabSection(final int position, final String title) {
		TextView tabTextView = new TextView(getContext());

		// Only the first tab starts in the selected color; onPageSelected recolors the tabs
		// afterwards.
		if (position == 0) {
			tabTextView.setTextColor(selectedColor);
		} else {
			tabTextView.setTextColor(getResources().getColor(R.color.text_color));
		}
		tabTextView.setText(title);
		tabTextView.setFocusable(true);
		tabTextView.setGravity(Gravity.CENTER);
		tabTextView.setSingleLine();
		tabTextView.setPadding(20, 10, 20, 10);
		//添加监听
		tabTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping a tab changes the pager page, which in turn drives the listener
				// callbacks.
				viewPager.setCurrentItem(position);
			}
		});
		tabContainer.addView(tabTextView);
	}

	private void updateTabLayout() {
		for (int i = 0; i < tabCount; i++) {
			View v = tabContainer.getChildAt(i);
			v.setLayoutParams(tabParams);
			/**设置字体*/
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			}
		}
	}
	/**
	 * 设置被选中的颜色
	 */
	public final void setSelectedColor() {
		// Replaces the selected color with a resource color. The indicator uses it on the redraw,
		// but existing tab label colors change only on the next onPageSelected.
		selectedColor = getResources().getColor(R.color.home_navigation_text_focus_color);
		invalidate();
	}
	/**
	 * 执行绘图操作
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//如果在编辑模式下或没有tab，则不绘图
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();
		indicatorPaint.setColor(selectedColor);

		// 当前选中的view
		View currentTab = tabContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// 如果偏移量>0,且在最后一项前滚动
		if (positionOffset > 0 && currentPosition < tabCount - 1) {
			// 通过偏移量修正当前view的左、右边界
			View nextTab = tabContainer.getChildAt(currentPosition + 1);
			final float nextTabLeft = nextTab.getLeft();
			final float nextTabRight = nextTab.getRight();
			// Linear blend between the current and next tab edges. At offset 0.25, moving from a
			// tab spanning 0..100 to one spanning 100..180, the bar spans 25..120.
			lineLeft = (positionOffset * nextTabLeft + (1 - positionOffset) * lineLeft);
			lineRight = (positionOffset * nextTabRight + (1 - positionOffset) * lineRight);
		}
		//绘制阴影
		if (hasShadow) {
			indicatorPaint.setShadowLayer(4, 0, 0, selectedColor); 
		} else {
			indicatorPaint.setShadowLayer(0, 0, 0, selectedColor); 
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height,indicatorPaint);
	}
	
	/**
	 * 恢复当前页面的状态
	 */
	@Override
	public void onRestoreInstanceState(final Parcelable state) {
		// Only the saved page index is restored; requestLayout lets layout and drawing use it.
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		currentPosition = ss.position;
			requestLayout();
	}
	/**
	 * 保存当前页面的状态
	 */
	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState savedState = new SavedState(superState);
		savedState.position = currentPosition;
		return savedState;
	}

}
