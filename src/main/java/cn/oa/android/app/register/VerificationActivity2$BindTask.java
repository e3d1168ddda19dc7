/*
 * Background task that binds the current user's mobile number through the API client and then
 * decides where registration goes next. A progress dialog stored on the activity is shown before
 * the call and dismissed after it. Errors caught on the worker thread are kept in a field and
 * shown as a toast once the result reaches the UI thread. Unless the result is null or an error,
 * the activity either returns result 100 to its caller or starts a GetQuestionTask for the
 * enterprise question.
 */
package cn.oa.android.app.register;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.MainApp;

import java.io.IOException;

class VerificationActivity2$BindTask extends AsyncTask<Void, Void, ResultInfo> {
    private String error;

    VerificationActivity2$BindTask(VerificationActivity2 activity) {
        this.activity=activity;
    }

    final VerificationActivity2 activity;

    protected void onPreExecute() {
      super.onPreExecute();
      // The dialog is created once and kept on the activity, so later binds reuse it.
      if (activity.bindProgress == null) {
        activity.bindProgress = new ProgressDialog(activity);
        activity.bindProgress.setMessage("请稍候");
        activity.bindProgress.setIndeterminate(true);
        activity.bindProgress.setCancelable(true);
      }
      activity.bindProgress.show();
    }

    protected ResultInfo doInBackground(Void[] params) {
      return bindAccount();
    }

    protected void onPostExecute(ResultInfo result) {
      super.onPostExecute(result);
      try
      {
        // A failing dismiss is swallowed so the result is still handled.
        activity.bindProgress.dismiss();
      }
      catch (IllegalArgumentException e)
      {
      }
      if (result == null) {
        Toast.makeText(activity, this.error, Toast.LENGTH_SHORT)
          .show();
      } else if ((!result.isSuccess()) && (result.isError())) {
        Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT)
          .show();
      } else if (activity.status.equals("1101")) {
        activity.setResult(100);
        activity.finish();
      } else {
        new VerificationActivity2$GetQuestionTask(activity, activity.mainApp.getEnterpriseNo(), "get")
          .execute();
      }
    }

    private ResultInfo bindAccount() {
      MainApp app = (MainApp)activity
        .getApplication();
      ApiClient client = app.getApiClient();
      try {
        return client.bindMobile(app.getUserNo());
      }catch (ApiError e)
      {
        e.printStackTrace();

        this.error = e.getMessage();
      }catch (ApiException e)
      {
        e.printStackTrace();

        this.error = e.getMessage();
      }catch (IOException e)
      {
        e.printStackTrace();

        this.error = e.getMessage();
      }return null;
    }
  }
