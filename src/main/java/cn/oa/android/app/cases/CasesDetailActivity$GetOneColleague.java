/*
 * Fetches one colleague from the server when the local contact store has no name for the case's
 * current handler. It caches every user in the response through colleagueService and then writes a
 * waiting line into the given TextView. loadCaseDetail starts it from the UI thread, fetchUser
 * runs in the background, and onPostExecute updates the view unless the activity is finishing.
 */
package cn.oa.android.app.cases;

import android.os.AsyncTask;
import android.widget.TextView;

import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.UserParser;
import cn.oa.android.api.types.UserInfo;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class CasesDetailActivity$GetOneColleague extends AsyncTask<Void, Void, UserInfo> {
    private TextView view;

    private String userId;

    final CasesDetailActivity activity;

    @Override
    protected UserInfo doInBackground(Void... params) {
        return fetchUser();
    }

    @Override
    protected void onPostExecute(UserInfo userInfo) {
        super.onPostExecute(userInfo);
        if (activity.isFinishing()) {
            return;
        }

        if (userInfo != null) {
            // Builds the same text as the local path in loadCaseDetail: the waiting prefix, then
            // the user name, then the step name, or nothing when the step name is null.
            view.setText("等待" + userInfo.getUserName()+ (activity.currentStepName == null ? "" : activity.currentStepName));

        }
    }

    public CasesDetailActivity$GetOneColleague(CasesDetailActivity activity, TextView view,
                           String userId) {
        this.view = view;
        this.userId = userId;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 从网络获取一个用户
     */
    private UserInfo fetchUser() {
        String result;
        try {
            result = activity.mainApp.getApiClient().getColleagues(activity.mainApp.getUserNo(),activity.mainApp.getEnterpriseNo(),userId);
            if (result != null) {
                JSONObject json = new JSONObject(result);
                HashMap<Integer, UserInfo> userMap = UserParser.parseInfo(json);
                // Saves every parsed user, so a later queryUserInfo for this id can be answered
                // from the local store.
                activity.colleagueService.batchUpdateUsers(activity.mainApp.getUserNo(),activity.mainApp.getEnterpriseNo(),userMap);
                // The parsed map is keyed by integer id, so userId is parsed for the lookup; null
                // comes back if the response does not contain that user.
                return userMap.get(Integer.parseInt(userId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ApiError e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
