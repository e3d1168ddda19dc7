/*
 * Fetches, in the background, the colleague records that MyReaderLayout could not resolve locally.
 * The first argument is a comma-separated id list and goes to ApiClient.getColleagues. The parsed
 * UserInfo values are appended to the layout's users, and fillViews then runs on the UI thread.
 * loadUsers sets up users and missingUserIds before it creates and executes this task.
 */
package cn.oa.android.app.widget;

import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.UserParser;
import cn.oa.android.api.types.UserInfo;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class LoadInfoTask extends AsyncTask<String, String, Boolean> {

    public LoadInfoTask(MyReaderLayout layout) {
        this.layout = layout;
    }

    @Override
    protected Boolean doInBackground(String... comIds) {
        return loadInfo(comIds);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // loadInfo yields null for a null response or for any caught error, so the views are
        // filled only after a successful fetch.
        if (result != null && result) layout.fillViews();
    }

    private Boolean loadInfo(String... comIds) {
        ApiClient client = layout.app.getApiClient();
        try {
            // Only comIds[0] is read, e.g. "12,34" as built by loadUsers.
            String content = client.getColleagues(layout.app.getUserNo(), layout.app.getEnterpriseNo(), comIds[0]);
            if (content != null) {
                HashMap<Integer, UserInfo> infos = UserParser.parseInfo(new JSONObject(content));
                layout.users.addAll(infos.values());
                for (int i = 0; i < layout.missingUserIds.size(); i++) {
                    infos.remove(layout.missingUserIds.get(i));
                }
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ApiError apiError) {
            apiError.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    MyReaderLayout layout;
}
