/*
 * Popup that shows the candidate row next to the user's handwriting. showCandidates fills the row,
 * measures it and works out offsets. show must follow it to place or move the popup by those
 * offsets, relative to the anchor view.
 */
package com.elnovex.widget.ui;

import android.graphics.RectF;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 汉字候选字UI.
 *
 */
public class CandidateCharEditor extends PopupWindow {

	private final CandidateCharEditor$CandidateCharView candidateView;
	private int offsetX;
	private int offsetY;
	private View anchor;

	/**
	 * 创建一个CandidateCharEditor
	 */
	public CandidateCharEditor(View anchor) {
		super(anchor.getContext());

		setBackgroundDrawable(null);

		this.anchor = anchor;

		candidateView = new CandidateCharEditor$CandidateCharView(anchor.getContext());
		setContentView(candidateView);
	}

	/**
	 * <p>初始化候选字，确定候选字的显示位置.</p>
	 * 
	 * @param candidates 候选集合
	 * @param rect 用户书写范围
	 * @param layoutHeight 布局高度
	 * @param layoutWidth 布局宽度
	 */
	public final void showCandidates(String[] candidates, RectF rect,
			float layoutHeight, float layoutWidth) {

		offsetX = (int) rect.left;
		offsetY = (int) rect.bottom;

		candidateView.setCandidates(candidates);

		int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		candidateView.measure(measureSpec, measureSpec);

		int width = candidateView.getMeasuredWidth();
		int height = candidateView.getMeasuredHeight();

		setWidth(width);
		setHeight(height);

		// If the row would run past the layout's bottom, it goes above the writing rect instead:
		// rect.top 300 and height 40 give offsetY 260.
		if (rect.bottom + height > layoutHeight)
			offsetY = (int) (rect.top - height);

		// Because offsetX equals (int) rect.left here, this pins the right edge to the layout:
		// layoutWidth 600, width 200 and left 500 give 400.
		if (rect.left + width > layoutWidth)
			offsetX = (int) (layoutWidth - width - rect.left + offsetX);
	}

	/**
	 * 显示候选字.
	 */
	public final void show() {
		// The stored offsetY is lowered by the anchor's height. When the popup is already shown it
		// is moved, and -1 for width and height keeps its current size.
		if (isShowing())
			update(offsetX, offsetY - anchor.getHeight(), -1, -1);
		else
			showAsDropDown(anchor, offsetX, offsetY - anchor.getHeight());
	}

	/**
	 * <p>当点击候选字的时候回调.</p>
	 * 
	 * @param listener	候选字监听器
	 */
	public final void setOnSelectedListener(CandidateCharEditor$OnSelectedLinstener listener) {
		candidateView.setOnSelectedListener(listener);
	}

}
