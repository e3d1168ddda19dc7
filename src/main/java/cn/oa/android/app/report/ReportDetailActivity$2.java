/*
 * Handles a click on a report detail item that has a linked task. It reads the task id from the
 * view's tag, opens the detail screen for the stored type and slides it in from the right.
 */
package cn.oa.android.app.report;

import android.view.View;

import cn.oa.android.app.R;

class ReportDetailActivity$2
  implements View.OnClickListener
{
	final ReportDetailActivity activity;
  
	private final String reportType;

  ReportDetailActivity$2(ReportDetailActivity activity, String type)
  {
	this.activity=activity;  
    this.reportType = type;
  }

  @Override
  public void onClick(View view)
  {
	  IntentToDetail.goToDeatil(Integer.parseInt((String)view.getTag()), this.reportType, activity);
	  activity.overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_right_out);
  }
}
