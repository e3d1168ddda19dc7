/*
 * Background task that sends the user's answer to an enterprise question through the API client
 * and acts on the ResultInfo it gets. The request carries the user's status and number, the
 * enterprise number, the action string, the answer and the activity's msgId. On the UI thread a
 * server error is shown as a toast. Otherwise the activity's action value decides between opening
 * SetNameAndPwdActivity and asking in a dialog whether to finish. An exception from the call
 * leaves a null result and a stored message.
 */
package cn.oa.android.app.register;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.MainApp;

import java.io.IOException;

class VerifyQuestionActivity$CheckQuestionTask extends AsyncTask<Void, Void, ResultInfo> {
    private String errorMessage;
    private int enterpriseNo;
    private String action;
    private String answer;

    public VerifyQuestionActivity$CheckQuestionTask(VerifyQuestionActivity activity, int enterpriseNo,
                                                  String action, String answer) {
        super();
        this.activity=activity;
        this.enterpriseNo = enterpriseNo;
        this.action = action;
        this.answer = answer;
    }

    final VerifyQuestionActivity activity;

    protected ResultInfo doInBackground(Void[] params) {
        return checkAnswer();
    }

    protected void onPostExecute(ResultInfo result) {
        super.onPostExecute(result);
        if (result != null) {
            if ((!result.isSuccess()) && (result.isError())) {
                Toast.makeText(activity,
                        result.getMessage(), Toast.LENGTH_SHORT).show();
            } else if(activity.action==2){
                Intent intent=new Intent(activity,SetNameAndPwdActivity.class);
                // The enterprise number is passed under the key enno here.
                intent.putExtra("enno",enterpriseNo);
                activity.startActivityForResult(intent, 101);
            }
            else {
                // Choosing cancel only dismisses the dialog, leaving the user on the question
                // screen.
                new AlertDialog.Builder(activity)
                        .setTitle("验证成功")
                        .setMessage("是否马上进入公司？")
                        .setPositiveButton("确定", new VerifyQuestionActivity$CheckQuestionTask$1(this))
                        .setNegativeButton("取消",null).show();
            }
        } else {
            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private ResultInfo checkAnswer() {
        MainApp app = (MainApp) activity
                .getApplication();
        ApiClient client = app.getApiClient();
        try {
            return client.answerEnterpriseQuestion(app
                            .getUserInfo().getStatus(),
                    app.getUserNo(),
                    enterpriseNo, action,
                    answer, activity.msgId);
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
