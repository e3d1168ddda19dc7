/*
 * Row of up to five buttons that shows handwriting candidates. setCandidates caps the list at five
 * and rebuilds widths and backgrounds only when the count changes, then sets the text. A click
 * reads the button id as an index into candidates and hands that string to the listener.
 */
package com.elnovex.widget.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnovex.widget.ui.shape.resource.ResourceManager;

/**
 * 类功能说明    候选字View
 *
 */
class CandidateCharEditor$CandidateCharView extends LinearLayout
		implements View.OnClickListener {
	
	private CandidateCharEditor$OnSelectedLinstener listener = null;

	String candidates[] = null;
	
	private static final int MaxIndex = 5;
	private static final int WIDTH_Center = 50;
	private static final int WIDTH_Boundaries = 64;

	protected Button[] buttons = new Button[MaxIndex];
	protected Drawable[] backgrounds = new Drawable[MaxIndex];

	/**
	 * <p>初始化候选字View，如果点击了候选字，触发候选字监听.</p>
	 */
	public CandidateCharEditor$CandidateCharView(Context context) {
		super(context);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < MaxIndex; i++) {
			Button btn = new Button(context);
			// The id equals the array index, and onClick uses it to look up the candidate text.
			btn.setId(i);
			btn.setTextSize(20);

			addView(btn, param);
			btn.setOnClickListener(this);

			buttons[i] = btn;
		}

	}

	/**
	 * <p>设置候选字监听器.</p>
	 * 
	 * @param listener	候选字监听器
	 */
	public final void setOnSelectedListener(CandidateCharEditor$OnSelectedLinstener listener) {
		this.listener = listener;
	}

	/**
	 *  <p>支持5个以下的候选字.</p>
	 *  
	 *  @param cds	候选字集合
	 */
	void setCandidates(String[] cds) {
		int length = cds.length;
		if (length > MaxIndex)
			length = MaxIndex;

		// Layout is redone on the first call or when the count differs from the last call; the
		// same count reuses widths and backgrounds and only swaps the text.
		boolean indexChanged = true;
		if (null != candidates && length == candidates.length)
			indexChanged = false;

		if (indexChanged) {
			candidates = new String[length];
			ResourceManager rs = ResourceManager.getDefault();
			// Example with three candidates: button 0 gets width 64 and the left background,
			// button 1 width 50 and the middle one, button 2 width 64 and the right one, and
			// buttons 3 and 4 are hidden. With one candidate only the left branch runs.
			for (int i = 0; i < length; i++) {
				if (i == 0) {
					buttons[i].setWidth(WIDTH_Boundaries);
					backgrounds[i] = rs
							.findDrawable("eben_candidate_button_left");
				} else if (i == length - 1) {
					buttons[i].setWidth(WIDTH_Boundaries);
					backgrounds[i] = rs
							.findDrawable("eben_candidate_button_right");
				} else {
					buttons[i].setWidth(WIDTH_Center);
					backgrounds[i] = rs
							.findDrawable("eben_candidate_button_middle");
				}

				buttons[i].setBackgroundDrawable(backgrounds[i]);
				buttons[i].setTextColor(Color.WHITE);
				buttons[i].setVisibility(View.VISIBLE);
			}
			// INVISIBLE rather than GONE, so the hidden buttons still take space when the row is
			// measured.
			for (int i = length; i < MaxIndex; i++) {
				buttons[i].setVisibility(View.INVISIBLE);
			}
		}

		for (int i = 0; i < length; i++) {
			candidates[i] = cds[i];
			buttons[i].setText(cds[i]);
		}

	}

	@Override
	public void onClick(View v) {
		if (null == listener)
			return;

		int id = v.getId();
		String candidate = candidates[id];
		listener.onSelected(candidate);

	}
}
