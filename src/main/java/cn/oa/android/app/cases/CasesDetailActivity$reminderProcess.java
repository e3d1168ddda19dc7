/*
 * Sends a reminder for the current case in the background while a progress dialog is shown.
 * Success means only that remindProcess threw none of the caught exceptions; the response is not
 * inspected. On success it shows a toast and closes the more-panel popup if one was opened;
 * otherwise it shows a failure toast and leaves the popup as it is.
 */
package cn.oa.android.app.cases;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;

import java.io.IOException;

class CasesDetailActivity$reminderProcess extends AsyncTask<Void, Void, Boolean> {
    final CasesDetailActivity activity;

    CasesDetailActivity$reminderProcess(CasesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return sendReminder();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        activity.dismissProgress();
        if (result) {
            Toast.makeText(activity, "催办成功", Toast.LENGTH_SHORT)
                    .show();
            // morePopup is null until showPopupWindow has run, hence the check.
            if (activity.morePopup != null) {
                activity.morePopup.dismiss();
            }
        } else {
            Toast.makeText(activity, "催办失败",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showProgressDialog("正在催办,请稍候");
    }

    /**
     * 发送催办信息
     */
    private Boolean sendReminder() {
        try {
            activity.mainApp.getApiClient().remindProcess(activity.mainApp.getUserNo(),
                    activity.mainApp.getEnterpriseNo(), activity.caseId);
            return true;
        } catch (ApiError e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
