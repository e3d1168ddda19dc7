/*
 * Runs one file operation on the server in the background and applies the result on the UI thread.
 * execute takes three Integers: the operation type, the file or folder id, and the list position.
 * For rename and create, the name is read from the owner's nameEdit when the request is sent.
 * Folder creation also takes the parent, level and root type from the owner. On success, a delete
 * removes the row locally, while the rename types refresh the page.
 */
package cn.oa.android.app.filecabinet;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.util.ExplainServerInfoUtil;

import java.io.IOException;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SearchFileActivity异步任务类ItemClickTask,内部类(删除,重命名等文件操作)
 * 
 */
class SearchFileActivity$ItemClickTask extends AsyncTask {
    /** 宿主类SearchFileActivity */
    final SearchFileActivity owner;
    private Integer position;
    private Integer type;
    /**
     * Set when the request throws. The response then stays null.
     */
    private boolean requestFailed;

    SearchFileActivity$ItemClickTask(SearchFileActivity owner) {
        this.owner = owner;
    }

    protected Object doInBackground(Object params[]) {
        return executeRequest((Integer[]) params);
    }

    private String executeRequest(Integer... args) {
        ApiClient apiClient = owner.app.getApiClient();
        String response = null;
        // Position and type are kept on this task and copied to the owner in onPostExecute,
        // which reads them back from there.
        position = args[2];
        type = args[0];
        try {
            // Types not listed here send no request and leave the response null. onPostExecute
            // then only copies the position and type to the owner.
            switch (args[0]) {
            case 2: // 重命名
                response = apiClient.renameFile(owner.userId, owner.orgId, args[1].intValue(), owner.nameEdit.getText().toString());
                break;
            case 1: // 删除
                response = apiClient.deleteFile(owner.userId, owner.orgId, args[1] + "");
                break;
            // Type 8 deletes a shortcut and type 7 renames it. Both go through updateShortcut,
            // with the action strings "delete" and "updatename".
            case 8:
                response = apiClient.updateShortcut(owner.userId, owner.orgId, args[1].intValue(), "delete", "");
                break;
            case 7:
                response = apiClient.updateShortcut(owner.userId, owner.orgId, args[1].intValue(), "updatename",
                        owner.nameEdit.getText().toString());
                break;
            // Type 5 creates a folder under the owner's current parent. The id argument is not
            // used for it.
            case 5:
                response = apiClient
                        .createDir(owner.userId, owner.orgId, owner.parentId,
                                owner.level, owner.rootType,
                                owner.nameEdit.getText().toString());
                break;
            }
        } catch (ParseException e) {
            requestFailed = true;
            e.printStackTrace();
        } catch (IOException e) {
            requestFailed = true;
            e.printStackTrace();
        } catch (ApiException e) {
            requestFailed = true;
            e.printStackTrace();
        }
        return response;
    }
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onPostExecute(Object result) {
        String resultString = (String) result;
        // These are copied before any check, so the owner holds the last operation's position and
        // type even when the request failed.
        owner.operationPosition = position;
        owner.operationType = type;
        if (requestFailed) {
            Toast.makeText(owner, "操作失败", Toast.LENGTH_LONG).show();
        }
        // A failed or unsent request leaves the response null, so this whole block is skipped,
        // including the adapter refresh.
        if (resultString != null) {
            try {
                int returnCode = new JSONObject(resultString).getInt("returncode");
                // Failure return codes are shown through ExplainServerInfoUtil. A successful type
                // 5 changes nothing here beyond the adapter notify.
                if (ExplainServerInfoUtil.isSuccess(returnCode)) { 
                    if (owner.operationType != 5) {
                        if((owner.operationType == 7) || (owner.operationType == 8)){
                            owner.refresh();//任务执行成功后，刷新页面
                        }
                        if (owner.operationType == 1) { // 删除
                            // A delete removes the entry from the owner's results at the position
                            // given to execute, instead of refreshing the page.
                            owner.searchResult.remove(owner.operationPosition);
                            Toast.makeText(owner, "文件删除成功", Toast.LENGTH_LONG).show();
                        }
                        if (owner.operationType == 2) { // 重命名
                          owner.refresh();//任务执行成功后，刷新页面
                            Toast.makeText(owner, "文件重命名成功", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    ExplainServerInfoUtil.showToast(owner, returnCode);
                }
            } catch (JSONException e) {
                // A reply without a readable returncode ends up here and still reaches the notify
                // below.
                e.printStackTrace();
            }
            owner.listAdapter.notifyDataSetChanged();
            
        }
        super.onPostExecute(result);
    }

}
