/*
 * Sends the activation email in the background while a progress dialog is shown, then starts the
 * resend countdown whatever the outcome. The server's answer is taken from the error code of an
 * ApiException, and handleResult on the activity turns that code into a toast.
 */
package cn.oa.android.app.login;

import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiException;

import java.io.IOException;

import net.tsz.afinal.core.AsyncTask;

import org.apache.http.ParseException;

class ActivateEmail$SentEmailTask extends AsyncTask {
    final ActivateEmail activity;
    /**
     * -1 means no ApiException was caught, so no server code is known.
     */
    private int resultCode = -1;

    @Override
    protected final Object doInBackground(Object ... params) {
        return sendEmail((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object value) {
        Boolean result = (Boolean) value;
        super.onPostExecute(result);
        this.activity.dismissProgress();
        this.activity.countDownTask.execute();
        // sendEmail always returns null, so this branch is chosen by resultCode alone: with -1 the
        // failure toast shows, and with a code such as 100 handleResult shows the sent message.
        if (result == null && this.resultCode == -1) {
            Toast.makeText(this.activity, "请求失败", Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.handleResult(this.resultCode);
    }

    ActivateEmail$SentEmailTask(ActivateEmail activation) {
        this.activity = activation;
    }

    // The server reports its result as the error code of an ApiException
    private Boolean sendEmail(String ... params) {
        if (params.length > 0) {
            ApiClient apiClient = this.activity.app.getApiClient();
            String email = params[0];
            try {
                apiClient.activateEmail(email);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ApiException e) {
                e.printStackTrace();
                this.resultCode = e.getErrorCode();
            }
        }
        return null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The countdown task is created here on the UI thread, before the request, so that
        // onPostExecute and onCancelled have one to use.
        this.activity.countDownTask = new ActivateEmail$CountDownTask(this.activity);
        this.activity.showProgress("正在发送邮件.....");
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
        this.activity.countDownTask.e();
    }
}
