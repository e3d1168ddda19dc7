/*
 * Revokes the current case on the server in the background while a progress dialog is shown.
 * Success means only that revokeCase threw none of the caught exceptions; its result is not
 * inspected. On success the activity returns 101, the same value as RESULT_CASE_REVOCATION, to its
 * caller and finishes; otherwise a failure toast is shown and the screen stays open.
 */
package cn.oa.android.app.cases;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;

import java.io.IOException;

class CasesDetailActivity$revocationCaseTask extends AsyncTask<Void, Void, Boolean> {
    final CasesDetailActivity activity;

    CasesDetailActivity$revocationCaseTask(CasesDetailActivity owner) {
        activity = owner;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return revokeCase();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        activity.dismissProgress();
        if (result) {
            Toast.makeText(activity, "申请已撤销", Toast.LENGTH_SHORT).show();
            // Set before finish so that the caller's onActivityResult receives it.
            activity.setResult(101);
            activity.finish();
        } else {
            Toast.makeText(activity, "撤销失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showProgressDialog("正在撤销请稍后...");
    }

    /**
     * 撤销当前申请单
     */
    private Boolean revokeCase() {
        ApiClient client = activity.mainApp.getApiClient();
        try {
            client.revokeCase(activity.mainApp.getUserNo(),activity.mainApp.getEnterpriseNo(), activity.caseId);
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
