/*
 * Background task that requests a new verification code for a phone number and installs it as the
 * activity's expected code. On success it restarts the one-minute expiry timer. On failure the
 * message captured on the worker thread is shown as a long toast.
 */
package cn.oa.android.app.register;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;

import java.io.IOException;

class VerificationActivity2$VerificationTask extends AsyncTask<Void, Void, String> {
    String phone;
    private String errorMessage;
    final VerificationActivity2 activity;

    public VerificationActivity2$VerificationTask(VerificationActivity2 activity, String phone) {
        super();
        this.activity=activity;
        this.phone = phone;
    }

    protected String doInBackground(Void[] params) {
        return sendCode();
    }

    protected void onPostExecute(String code) {
        super.onPostExecute(code);
        if (code != null) {
            activity.expectedCode = code;
            // Removing the pending expiry first keeps only one timer alive: a resend at 50 s
            // cancels the expiry due at 60 s and schedules a new one at 110 s.
            activity.handler.removeCallbacks(activity.expireTask);
            activity.handler.postDelayed(activity.expireTask, 60000);
        } else {
            Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG)
                    .show();
        }
    }

    private String sendCode() {
        ApiClient client = activity.mainApp.getApiClient();
        try {
            return client.getVerificationCode(phone, "0");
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
