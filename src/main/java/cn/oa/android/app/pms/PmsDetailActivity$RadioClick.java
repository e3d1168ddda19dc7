/*
 * Makes single-choice options act as one radio group across rows: it unchecks the rdb_vote_item
 * button of every row in the container, then checks this row's button, so CheckChange drops the
 * old choice and records the new one.
 */
package cn.oa.android.app.pms;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import cn.oa.android.app.R;

/** 单选 监听事件 */
class PmsDetailActivity$RadioClick implements View.OnClickListener {
		final PmsDetailActivity activity;
		private RadioButton radioButton;
		private ViewGroup container;
		public PmsDetailActivity$RadioClick(PmsDetailActivity pmsdetailactivity,RadioButton radioBtn,
				ViewGroup parent) {
			activity = pmsdetailactivity;
			radioButton = radioBtn;
			container = parent;
		}

		@Override
		public void onClick(View v) {
			// Every child of the container must hold an rdb_vote_item view; otherwise findViewById
			// returns null and setChecked throws.
			for (int i = 0; i < container.getChildCount(); i++) {
				RadioButton radioButton = (RadioButton) container.getChildAt(i).findViewById(R.id.rdb_vote_item);
				radioButton.setChecked(false);
			}
			radioButton.setChecked(true);
		}
	}
