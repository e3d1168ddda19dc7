/*
 * A popup window holding one paste button. showAt measures the content without limits, sizes the
 * popup to it and then either shows it or moves it to the rectangle's top-left corner. A button
 * click calls the listener set through setClickListener.
 */
package com.elnovex.widget.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class PasteButtonView extends PopupWindow {
	private final PasteButtonEditor editor;

	public final void setClickListener(OnClickPasteButtonListener clickListener) {
		this.editor.setListener(clickListener);
	}

	public PasteButtonView(Context context) {
		super(context);
		// With a null background the popup draws only the button.
		setBackgroundDrawable(null);
		editor = new PasteButtonEditor(context);
		setContentView(editor);
	}

	public final void showAt(RectF pos) {
		// UNSPECIFIED lets the button report its natural size, which then becomes the popup's
		// size.
		int length = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		this.editor.measure(length, length);
		int width = this.editor.getMeasuredWidth();
		int height = this.editor.getMeasuredHeight();
		this.setWidth(width);
		this.setHeight(height);
		if (this.isShowing()) {
			// Width and height of -1 keep the current size while the popup moves.
			this.update((int) pos.left, (int) pos.top, -1, -1);
		} else {
			// The content view is passed only for its window token; the position is absolute from
			// the top-left.
			this.showAtLocation(this.getContentView(), Gravity.LEFT | Gravity.TOP, (int) pos.left, (int) pos.top);
		}
	}

	public final void setButtonBackground(Drawable drawable) {
		this.editor.setBackground(drawable);
	}

	public interface OnClickPasteButtonListener {
		public void onPasteClick();
	}

	static class PasteButtonEditor extends LinearLayout {
		OnClickPasteButtonListener listener;
		protected Button button = null;

		public PasteButtonEditor(Context context) {
			super(context);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			Button button = new Button(context);
			button.setId(11);
			this.addView(button, layoutParams);
			this.button = button;
			this.button.setTextColor(Color.WHITE);
			this.button.setText("粘贴");
			this.button.setGravity(Gravity.CENTER);
			this.button.setVisibility(View.VISIBLE);
			this.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onPasteClick();
				}
			});
		}

		/**
		 * Overridden so that the background goes to the button, which fills the layout, and not to
		 * the layout itself.
		 */
		@Override
		public void setBackground(Drawable background) {
			this.button.setBackground(background);
		}

		public final void setListener(OnClickPasteButtonListener listener) {
			this.listener = listener;
		}
	}
}
