/*
 * Runs a file search off the UI thread and shows the result in the owning activity's list, with
 * all shared state held on that activity. onPreExecute stops the task with a settings dialog when
 * there is no network, and otherwise shows one reused loading dialog. doInBackground hands its
 * arguments to searchFiles, which stores the result on the activity. onPostExecute then dismisses
 * the dialog and shows either the list or the empty view.
 */
package cn.oa.android.app.filecabinet;

import android.os.AsyncTask;
import android.view.View;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiCredentialsException;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.error.ApiParseException;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.MyFile;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.CustomLoadingDialog;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.PhoneTools;

import java.io.IOException;

class SearchFileActivity$SearchTask extends AsyncTask {
    final SearchFileActivity activity;

    protected final Object doInBackground(Object[] params) {
        return this.searchFiles((String[]) params);
    }

    protected final void onPostExecute(Object result) {
        Group fileList = ((Group) result);
        super.onPostExecute(fileList);
        // The dialog is skipped once the activity is finishing, and the reference is cleared so
        // the next onPreExecute builds a fresh dialog.
        if ((!this.activity.isFinishing()) && (this.activity.loadingDialog != null)) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
        }
        // A null result from a failure and an empty group both fall through to the empty view.
        if ((fileList != null) && (fileList.size() > 0)) {
            this.activity.emptyView.setVisibility(View.GONE);
            this.activity.listView.setVisibility(View.VISIBLE);
            this.activity.listAdapter.setFiles(fileList);
            this.activity.listAdapter.notifyDataSetInvalidated();
            this.activity.listAdapter.notifyDataSetChanged();
        } else {
            // Setting null clears rows left over from an earlier search, so they do not stay
            // behind the empty view.
            this.activity.listAdapter.setFiles(null);
            this.activity.listAdapter.notifyDataSetChanged();
            this.activity.emptyView.setVisibility(View.VISIBLE);
        }
    }

    SearchFileActivity$SearchTask(SearchFileActivity activity) {
        this.activity = activity;
    }

    private Group<MyFile> searchFiles(String[] keywords) {
        Group fileList = null;
        // If onPreExecute cancelled the task, the API is not called and null is returned.
        if (isCancelled()) {
            return fileList;
        }
        try {
            ApiClient apiClient = this.activity.app.getApiClient();
            // Only the first keyword is used; an empty array, as the search button passes, takes
            // the filtered search built from the activity's fields.
            if ((keywords != null) && (keywords.length > 0)) {
                this.activity.searchResult = apiClient.listFilesByName(this.activity.userId, this.activity.orgId, keywords[0]);
            } else {
                this.activity.searchResult = apiClient.searchFile(this.activity.userId, this.activity.orgId, this.activity.keyword, this.activity.fileTypeFilter, this.activity.startDate, this.activity.endDate, this.activity.creatorFilter, this.activity.rootTypeFilter, this.activity.parentIdFilter);
            }
            fileList = this.activity.searchResult;
            return fileList;
        } catch (ApiCredentialsException e) {
            e.printStackTrace();
            return fileList;
        } catch (ApiParseException e) {
            e.printStackTrace();
            return fileList;
        } catch (ApiException e) {
            e.printStackTrace();
            return fileList;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileList;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        if (!PhoneTools.isNetAvailable(this.activity)) {
            MyDialog.showDialogSetting(this.activity, R.string.network_unavailable_title, R.string.network_unavailable,
                    MyDialog.settingListener(this.activity), null);
            // Cancelling here ends the task before the loading dialog is created or shown.
            cancel(true);
            return;
        }
        // An existing dialog is reused as it is, so the searching message is set only when a new
        // dialog is built.
        if (this.activity.loadingDialog == null) {
            this.activity.loadingDialog = CustomLoadingDialog.createDialog(this.activity.context);
            CustomLoadingDialog.setMessage(this.activity.getString(R.string.searching_message));
        }
        this.activity.loadingDialog.show();
    }
}
