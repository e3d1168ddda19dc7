/*
 * Checks in the background whether the current user may download a file, then on the UI thread
 * either starts the download or shows a toast. The file id travels as the first execute parameter,
 * and the path and suffix come through the constructor. The local target path is
 * AddUtils.downloadPath with the file suffix appended.
 */
package cn.oa.android.app.filecabinet;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiException;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SearchFileActivity判断文件是否可下载,内部类.
 */
class SearchFileActivity$IsDownTask extends AsyncTask {
    private String filePath;
    private String fileSuffix;
    /** 宿主类SearchFileActivity */
    final SearchFileActivity owner;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * @param filePath
     *            文件路径
     * @param fileSuffix
     *            文件后缀
     */
    public SearchFileActivity$IsDownTask(SearchFileActivity owner, String filePath, String fileSuffix) {
        super();
        this.owner = owner;
        this.filePath = filePath;
        this.fileSuffix = fileSuffix;
    }

    @Override
    protected Object doInBackground(Object params[]) {
        // Expects an Integer[] whose first element is the file id, as the download button passes
        // it.
        return checkDownloadable((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A null result (request error or success=false) shows a failure toast. Only an explicit
        // candownload value gives a download or a refusal toast.
        if (result != null) {
            if (((Boolean) result).booleanValue()) {
                SearchFileActivity.download(owner, filePath, AddUtils.downloadPath + fileSuffix);
            } else {
                Toast.makeText(owner, "您没有该文件的下载权限", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(owner, "获取下载权限失败,请稍后重试", Toast.LENGTH_LONG).show();
        }
    }

  

    /**
     * Returns the server's candownload flag only when the reply has success set to true. A missing
     * or false success flag gives null. So does a success reply without candownload (it raises
     * JSONException), and so does any request or parse error.
     */
    private Boolean checkDownloadable(Integer... integers) {
        ApiClient apiClient = owner.app.getApiClient();
        try {
            String result = null;

            result = apiClient.checkDownload(owner.userId, owner.orgId, integers[0]);

            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                return jsonObject.getBoolean("candownload");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        }

        return null;
    }

}
