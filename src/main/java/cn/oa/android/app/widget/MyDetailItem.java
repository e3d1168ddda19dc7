/*
 * Inflates detail_item into itself to show one detail row: a label, a value, an optional extra
 * line with a divider, an arrow icon, and a container callers can fill. The extra line and divider
 * appear only through showExtra, and the arrow disappears only through hideArrow.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.R;

public class MyDetailItem extends LinearLayout {
	private TextView labelText;
	private TextView valueText;
	private TextView extraText;
	private DetailDivider divider;
	private ImageView arrowIcon;
	private LinearLayout container;

	public MyDetailItem(Context context) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.detail_item, this, true);

		labelText = (TextView) findViewById(R.id.label);
		valueText = (TextView) findViewById(R.id.value);
		extraText = (TextView) findViewById(R.id.extra);
		divider = (DetailDivider) findViewById(R.id.divider);
		arrowIcon = (ImageView) findViewById(R.id.arrow);
		container = (LinearLayout) findViewById(R.id.detailContainer);
	}

	public final void hideArrow() {
		arrowIcon.setVisibility(View.GONE);
	}

	public final void setLabel(String label) {
		labelText.setText(label);
	}

	public final void setValue(String value) {
		valueText.setText(value);
	}

	/**
	 * Takes a SpannableString so that styling spans on the value are kept.
	 */
	public final void setStyledValue(SpannableString value) {
		valueText.setText(value);
	}

	/**
	 * Makes the extra text and its divider visible together before setting the text.
	 */
	public final void showExtra(String extra) {
		extraText.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		extraText.setText(extra);
	}

	public final TextView getLabelText() {
		return labelText;
	}

	/**
	 * Callers add their own views to this container.
	 */
	public final LinearLayout getContainer() {
		return container;
	}
}
