/*
 * Asks the server whether the case's form can still be used and, if it can, opens NewCaseActivity
 * in edit mode, filled from the owning activity's state. onPreExecute shows a progress dialog and
 * doInBackground runs checkFormAvailable off the UI thread. onPostExecute then dismisses the
 * dialog and ends in one of three ways: the unsupported-form dialog, the edit screen, or a toast.
 * It reads caseId, caseTitle, editValues, redTitle, abstractText, attachmentMap and hasDynaform,
 * which loadCaseDetail fills, so it should only run after a case has loaded.
 */
package cn.oa.android.app.cases;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiCredentialsException;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.error.ApiParseException;
import cn.oa.android.app.R;
import cn.oa.android.util.ExplainServerInfoUtil;

import java.io.IOException;

class CasesDetailActivity$CheckFromTask extends AsyncTask<Integer, Void, Boolean> {

    final CasesDetailActivity activity;

    /**
     * When 1, the bundle also gets editForm=true; any other value leaves that key out.
     */
    private int edit;
    private int formId = -1;

    public CasesDetailActivity$CheckFromTask(CasesDetailActivity activity, int edit, int formId) {
        this.activity = activity;
        this.formId = formId;
        this.edit = edit;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        return checkFormAvailable();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        activity.dismissProgress();
        if (result) {
            if(activity.hasDynaform){//有动态表单,不支持编辑
                activity.showFormEditUnsupportedDialog();
            }else{
                Intent intent = new Intent(activity.context, NewCaseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isEdit", true);
                bundle.putInt("id", formId);
                bundle.putInt("caseid", activity.caseId);
                bundle.putString("name", activity.caseTitle);
                bundle.putSerializable("editValue", activity.editValues);
                bundle.putString("redTitle", activity.redTitle);
                bundle.putString("abstractTitle", activity.abstractText);
                // The attList key is left out when no detail field has attachments, rather than
                // sending an empty map.
                if (activity.attachmentMap != null && activity.attachmentMap.size() > 0) {
                    bundle.putSerializable("attList", activity.attachmentMap);
                }

                if (edit == 1) {
                    bundle.putBoolean("editForm", true);
                }
                intent.putExtras(bundle);

               // Started with REQUEST_EDIT_CASE so that onActivityResult can pass a revoke or
               // delete result from the edit screen back up and finish.
               activity.startActivityForResult(intent, CasesDetailActivity.REQUEST_EDIT_CASE);
                activity.overridePendingTransition(R.anim.push_in_left,
                        R.anim.push_out_right);
            }
        } else {
            // Also reached when the check request itself fails, because checkFormAvailable returns
            // false for every caught exception.
            activity.showToast("当前申请单已停用,不支持修改");
        }

    }

    /**
     * 检查表单可用性
     */
    private Boolean checkFormAvailable() {
        ApiClient client = activity.mainApp.getApiClient();
        try {
            // ExplainServerInfoUtil.isSuccess decides success from the response's return code; any
            // caught exception falls through to false below.
            return ExplainServerInfoUtil.isSuccess(client.checkForm(
                    activity.mainApp.getUserNo(), activity.mainApp.getEnterpriseNo(), formId)
                    .getReturncode());
        } catch (ApiCredentialsException e) {
            e.printStackTrace();
        } catch (ApiParseException e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.showProgressDialog("检查表单可用性");
    }

}
