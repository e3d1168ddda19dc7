/*
 * Asks the server for a download url for this app version and acts on the answer on the UI thread.
 * checkUpdate runs in the background and stores url and forceUpdate in fields that onPostExecute
 * reads once it finishes. A silent run reacts only when an update exists. With showProgress true,
 * a progress dialog spans the request, and a failure or an up-to-date result is also toasted.
 */
package cn.oa.android.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.widget.ProgressDialog;
import cn.oa.android.util.ExplainServerInfoUtil;
import cn.oa.android.util.PhoneTools;

import java.io.IOException;

/**
 * 与服务器交互 作比较
 *
 */
class MainActivity$CheckUpdateTask extends AsyncTask<Object, Object, Boolean> {

    @Override
    protected Boolean doInBackground(Object... params) {
        return checkUpdate();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // 当前activity运行的时候
        if (!activity.isFinishing()) {
            if (showProgress) {
                progressDialog.dismiss();
            }
            // Null when the request failed; true only when the server returned a non-empty
            // download url.
            if (result == null) {
                if (showProgress) {
                    Toast.makeText(activity, ExplainServerInfoUtil.parseReturncode(0),
                            Toast.LENGTH_LONG).show();
                }
            } else if (result) {
                // An update opens UpGradeActivity even on a silent run, passing the url and the
                // 0/1 force flag.
                Intent intent = new Intent(activity, UpGradeActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("isForceUpdate", forceUpdate);
                activity.startActivity(intent);
            } else {
                // 不需要更新
                if (showProgress) {
                    // 只有当检查跟新的时候才提示
                    String version = "（版本：" + PhoneTools.getVersionName(activity)
                            + "）";
                    Toast.makeText(activity, "已经是最新版本了" + version,
                            Toast.LENGTH_LONG).show();

                }
            }
        }
    }

    final MainActivity activity;
    private String url;
    private int forceUpdate;// 0 否 1强制升级
    private ProgressDialog progressDialog;
    boolean showProgress;

    public MainActivity$CheckUpdateTask(MainActivity activity,
                                        boolean showProgress) {
        this.activity = activity;
        // The dialog is built even when showProgress is false, but it is only shown and dismissed
        // when showProgress is true.
        progressDialog = new ProgressDialog(activity);
        url = "";
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            progressDialog.showTitledMessage(R.string.base_main_checkupdate_title,
                    R.string.base_main_checkupdate_message);
        }
    }

    private Boolean checkUpdate() {
        try {
            // Runs on the background thread and sends the installed version name and the
            // enterprise number.
            ResultInfo message = activity.apiClient.checkUpgrade(PhoneTools
                            .getVersionName(activity),
                    activity.app.getEnterpriseNo());
            System.out.println("返回的APK下载地址" + message.getData());
            // A null data field becomes "", which makes the result false and is reported as
            // already up to date.
            url = message.getData() != null ? message.getData().toString() : "";
            forceUpdate = message.getIsForceUpdate();
            return !url.equals("");
        } catch (ApiError e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Any ApiError, ApiException or IOException ends here: the check failed.
        return null;
    }
}
