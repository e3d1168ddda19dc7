/*
 * Checks the SMS code the user entered against the activity's phone number in the background, with
 * no progress dialog. Only a server reply reported through an ApiException reaches the activity:
 * verifyCode returns TRUE in that case and null otherwise, and onPostExecute calls handleResult
 * just when the result is not null.
 */
package cn.oa.android.app.login;

import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiException;

import java.io.IOException;

import org.apache.http.ParseException;

class ActivatePhone$CheckVerificationTask extends AsyncTask {
    final ActivatePhone activity;
    private int resultCode = -1;

    @Override
    protected Object doInBackground(Object ... params) {
        return verifyCode((String[]) params);
    }

    @Override
    protected void onPostExecute(Object value) {
        Boolean result = (Boolean) value;
        super.onPostExecute(result);
        if (result != null) {
            this.activity.handleResult(this.resultCode);
        }
    }

    ActivatePhone$CheckVerificationTask(ActivatePhone activity) {
        this.activity = activity;
    }

    /**
     * A parse or IO failure, or a call that returns without throwing, leaves resultCode at -1 and
     * returns null, so nothing is shown to the user.
     */
    private Boolean verifyCode(String ... params) {
        if (params.length > 0) {
            ApiClient apiClient = this.activity.app.getApiClient();
            String phoneCode = params[0];
            try {
                apiClient.checkPhoneKey(this.activity.phoneNumber, phoneCode);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ApiException e) {
                e.printStackTrace();
                this.resultCode = e.getErrorCode();
                return Boolean.TRUE;
            }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
