/*
 * Opens the plan type chooser: it hides the keyboard over the title input, then shows kindNames as
 * a single-choice dialog with the current type checked and hands the choice to
 * NewPlanActivity$kindClick$1, while the cancel button just closes it.
 */
package cn.oa.android.app.plan;

import android.view.View;

import cn.oa.android.util.UiUtil;

class NewPlanActivity$kindClick implements android.view.View.OnClickListener {

    final NewPlanActivity activity;

    NewPlanActivity$kindClick(NewPlanActivity newplanactivity) {
	activity = newplanactivity;
    }

    @Override
    public void onClick(View v) {
	UiUtil.hideSoftKeyboard(this.activity, activity.titleItem.getInputView());
	(new android.app.AlertDialog.Builder(activity)).setTitle("类型")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(activity.kindNames, activity.type,
			new NewPlanActivity$kindClick$1(this))
		.setNegativeButton("取消", null).show();
    }

}
