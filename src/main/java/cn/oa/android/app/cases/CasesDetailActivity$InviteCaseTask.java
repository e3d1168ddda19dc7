/*
 * Sends an approval invitation for the current case and step, using the message typed into
 * stepDialog and the user numbers in inviteUsers that were chosen through the colleague picker. On
 * success it shows a toast, closes the dialog, clears inviteUsers and calls hideActionsAndReload;
 * on a server refusal it shows the server's message. caseInfo and stepDialog must already exist,
 * which holds when the task is started from the dialog's confirm button.
 */
package cn.oa.android.app.cases;

import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiCredentialsException;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.error.ApiParseException;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.util.ExplainServerInfoUtil;

import java.io.IOException;

class CasesDetailActivity$InviteCaseTask extends AsyncTask<Void, Void, ResultInfo> {
    final CasesDetailActivity activity;

    CasesDetailActivity$InviteCaseTask(CasesDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResultInfo doInBackground(Void... params) {
        return sendInvite();
    }

    @Override
    protected void onPostExecute(ResultInfo result) {
        super.onPostExecute(result);
        activity.dismissProgress();
        // Null means a request or parse exception was caught in sendInvite.
        if (result == null) {
            activity.showToast("邀审失败,请稍候重试");
        } else {
            if (ExplainServerInfoUtil.isSuccess(result.getReturncode())) {
                activity.showToast("邀审成功!");
                activity.stepDialog.dismiss();
                // Cleared so the next invitation starts with no preselected users.
                activity.inviteUsers = "";
                activity.hideActionsAndReload();
            } else {
                activity.showToast(result.getMessage());
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showProgressDialog("正在邀请审批人");
    }

    private ResultInfo sendInvite() {
        ApiClient client = activity.mainApp.getApiClient();
        try {
            // ExplainServerInfoUtil.parserResult turns the raw response into a ResultInfo, whose
            // return code and message onPostExecute uses.
            return ExplainServerInfoUtil.parserResult(client.inviteCase(activity.mainApp.getUserNo(),activity.mainApp.getEnterpriseNo(), activity.caseId, activity.stepDialog.getInputText(), activity.caseInfo.getCurrstep(), activity.inviteUsers, "99"));
        } catch (ApiCredentialsException e) {
            e.printStackTrace();
        } catch (ApiParseException e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
