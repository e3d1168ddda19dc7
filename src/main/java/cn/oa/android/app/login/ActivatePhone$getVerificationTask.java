/*
 * Asks the server to send a verification SMS to the given phone number while a progress dialog is
 * shown, then reports the outcome on the activation screen.
 */
package cn.oa.android.app.login;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiException;

import java.io.IOException;

import org.apache.http.ParseException;

class ActivatePhone$getVerificationTask extends AsyncTask {
    final ActivatePhone activity;
    /**
     * Stays -1 unless an ApiException carries a server code.
     */
    private int resultCode = -1;

    @Override
    protected Object doInBackground(Object ... params) {
        return requestCode((String[]) params);
    }

    @Override
    protected void onPostExecute(Object value) {
        Boolean result = (Boolean) value;
        super.onPostExecute(result);
        this.activity.dismissProgress();
        // There are three outcomes: FALSE from a parse or IO failure shows the failure toast, null
        // with resultCode -1 means the call returned without an ApiException and shows nothing,
        // and null with a code from an ApiException, such as 100, goes to handleResult.
        if (Boolean.FALSE.equals(result)) {
            Toast.makeText(this.activity, "获取验证码失败", Toast.LENGTH_SHORT).show();
        } else if (!(result == null && this.resultCode == -1)) {
            this.activity.handleResult(this.resultCode);
        }
    }

    ActivatePhone$getVerificationTask(ActivatePhone activity) {
        this.activity = activity;
    }

    private Boolean requestCode(String ... params) {
        if (params.length > 0) {
            ApiClient apiClient = this.activity.app.getApiClient();
            String phoneNumber = params[0];
            try {
                apiClient.activatePhone(phoneNumber);
            } catch (ParseException e) {
                e.printStackTrace();
                return Boolean.FALSE;
            } catch (IOException e) {
                e.printStackTrace();
                return Boolean.FALSE;
            } catch (ApiException e) {
                e.printStackTrace();
                this.resultCode = e.getErrorCode();
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.showProgress("获取验证码....");
    }
}
