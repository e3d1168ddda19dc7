/*
 * Card view for a plan or report detail block. It inflates its own layout into itself, shows a
 * title and a header, and collects added child views in an inner content area.
 */
package cn.oa.android.app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.R;

public class PlanDetailLayout extends LinearLayout {

	private TextView titleText;
	private LinearLayout contentLayout;
	private TextView headerText;

	public PlanDetailLayout(Context context,int planType) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.plan_detail_item_layout, this,true);
		setBackgroundDrawable(getResources().getDrawable(R.drawable.module_bg));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Fills the parent's width and wraps its content height, with 15 px above and below.
		layoutParams.setMargins(0, 15, 0, 15);
		setLayoutParams(layoutParams);
		titleText = (TextView) findViewById(R.id.plan_detail_item_title);
		headerText = (TextView) findViewById(R.id.plan_detail_text);
		// planType 1 selects the plan header text; any other value selects the report header.
		if (planType == 1) {
			headerText.setText("计划明细");
		} else {
			headerText.setText("汇报明细");
		}
		headerText.setTextColor(getResources().getColor(R.color.summary_unfinishheadertext));
		contentLayout = (LinearLayout) findViewById(R.id.plan_detail_layout);
	}

	public final void setTitle(String title) {
		titleText.setText(title);
	}

	public final void addContent(View view) {
		contentLayout.addView(view);
	}

	public final void hideHeader() {
		headerText.setVisibility(View.GONE);
	}
}
