/*
 * Handles the confirm click of the owner's date-range dialog: it reads the dialog's date string,
 * checks it, stores the range on the owner, shows it in timeText and starts a new search.
 */
package cn.oa.android.app.filecabinet;

import android.view.View;
import android.widget.Toast;

/**
 * 
 * 自定义日期对话框，确定事件监听者
 * 
 */
class SearchFileActivity$ConfirmOnClickListener implements View.OnClickListener {
    /** 宿主类SearchFileActivity */
    final SearchFileActivity owner;

    SearchFileActivity$ConfirmOnClickListener(SearchFileActivity owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        if (owner.dateDialog != null) {
            if (owner.dateDialog.getDate() == null) {
                Toast.makeText(owner.context, "获取日期错误", Toast.LENGTH_LONG).show();
                return;
            }
            // getDate is expected to give six dash-separated parts, start year-month-day then end
            // year-month-day, so "Y1-M1-D1-Y2-M2-D2" gives startDate "Y1-M1-D1" and endDate
            // "Y2-M2-D2".
            String date[] = owner.dateDialog.getDate().split("-");
            // date[0]..date[5] are read only after isDateRangeValid accepts the parts. Otherwise the
            // dialog stays open and nothing changes.
            if (SearchFileActivity.isDateRangeValid(owner, date)) {
                owner.timeType = "other";
                owner.startDate = date[0] + "-" + date[1] + "-" + date[2];
                owner.endDate = date[3] + "-" + date[4] + "-" + date[5];

                owner.timeText.setText("从" + date[0] + "-" + date[1] + "-" + date[2] + "\n" + "至"
                        + date[3] + "-" + date[4] + "-" + date[5]);
                owner.dateDialog.dismiss();
                // The task starts last, after the dialog is dismissed, so the owner already holds
                // the new timeType, startDate and endDate when it runs.
                new SearchFileActivity$SearchTask(owner).execute(new String[0]);
            }

        }
    }

}
