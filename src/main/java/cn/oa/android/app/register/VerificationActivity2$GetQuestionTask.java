/*
 * Background task that asks the API for an enterprise's verification question and routes the user
 * by the reply. The call carries the user's status and number, the enterprise number and an action
 * string. The returned map then picks the next screen, and both screens are started with request
 * code 101 so VerificationActivity2.onActivityResult can pass a result of 100 back up. Errors
 * caught on the worker thread are held in errorMessage and shown as a long toast.
 */
package cn.oa.android.app.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.app.MainApp;

import java.io.IOException;
import java.util.HashMap;

class VerificationActivity2$GetQuestionTask extends
    AsyncTask<Void, Void, HashMap<String,String>> {
    private int enterpriseNo;
    private String action;
    private String errorMessage;

    public VerificationActivity2$GetQuestionTask(VerificationActivity2 activity, int enterpriseNo,
                                                 String action) {
        this.enterpriseNo = enterpriseNo;
        this.activity=activity;
        this.action=action;
    }

    final VerificationActivity2 activity;

    protected HashMap<String,String> doInBackground(Void[] params) {
        return fetchQuestion();
    }

    protected void onPostExecute(HashMap<String,String> result) {
        super.onPostExecute(result);
        if (result != null) {
            // An empty question skips the question screen and opens SetNameAndPwdActivity
            // directly.
            if(result.get("question").equals("")){
                Intent intent = new Intent(activity, SetNameAndPwdActivity.class);
                activity.startActivityForResult(intent, 101);
            }
            else {
                Intent intent = new Intent(activity, VerifyQuestionActivity.class);
                intent.putExtra("question", result.get("question"));
                intent.putExtra("enterpriseno", enterpriseNo);
                intent.putExtra("msgid", "0");
                // The int action 2 makes VerifyQuestionActivity's CheckQuestionTask open
                // SetNameAndPwdActivity after a correct answer instead of showing its confirm
                // dialog.
                intent.putExtra("action",2);
                activity.startActivityForResult(intent, 101);
            }
        } else if (errorMessage != null) {
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    private HashMap<String,String> fetchQuestion() {
        MainApp app = (MainApp) activity.getApplication();
        ApiClient client = app.getApiClient();
        try {
            return client.getEnterprisesQuestion(app
                    .getUserInfo().getStatus(), app.getUserNo(),enterpriseNo,action,"");
        } catch (ApiError e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        } catch (ApiException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        }

        return null;
    }
}
