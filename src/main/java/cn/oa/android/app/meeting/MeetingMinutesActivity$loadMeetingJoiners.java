/*
 * Background task that loads one meeting by the activity's meetingId and fills the minutes screen.
 * doInBackground calls fetchMeeting, which asks the ApiClient for the meeting and returns null
 * after printing the stack trace on ApiError, ApiException or IOException. onPostExecute runs on
 * the UI thread and uses the first MeetingInfo in the group. It shows the meeting name with Skin
 * title styling, then shows either the rendered remark or the activity's remarkView, depending on
 * whether the remark is empty.
 */
package cn.oa.android.app.meeting;

import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.MeetingInfo;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.widget.Skin;

import java.io.IOException;

class MeetingMinutesActivity$loadMeetingJoiners extends AsyncTask
{
    final MeetingMinutesActivity activity;

    @Override
    protected Object doInBackground(Object... params)
    {
        return fetchMeeting();
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        Group result = (Group) obj;
        super.onPostExecute(result);
        // A null group, which any caught error produces, leaves the screen unchanged.
        if (null != result) {
            MeetingInfo info = (MeetingInfo) result.get(0);
            TextView name = (TextView) activity.findViewById(2131231648);
            name.setText(Html.fromHtml(info.getMeetingname()).toString());
            name.setTextColor(Skin.itemTitleTextColor);
            name.setTextSize(Skin.itemTitleTextSize);
            name.setSelected(true);
            TextView remark = (TextView) activity.findViewById(2131231651);
            // The remark TextView is made visible before the empty check, so it stays visible in
            // both branches.
            remark.setVisibility(View.VISIBLE);
            // The remark passes through Html.fromHtml twice. The first pass turns escaped markup
            // such as "&lt;b&gt;" into "<b>" text, and the second renders it.
            String json = Html.fromHtml(info.getRemark()).toString();
            Spanned spanned = Html.fromHtml(json);
            // An empty remark shows remarkView. Otherwise remarkView is hidden and the text is set.
            if (spanned.toString().equals("")) {
                activity.remarkView.setVisibility(View.VISIBLE);
            } else {
                activity.remarkView.setVisibility(View.GONE);
                remark.setText(spanned);
            }
        }
    }

    MeetingMinutesActivity$loadMeetingJoiners(MeetingMinutesActivity activity)
    {
        this.activity = activity;
    }

    private Group<MeetingInfo> fetchMeeting()
    {
        Group<MeetingInfo> group = null;
        MainApp mainApp = (MainApp) activity.getApplication();
        ApiClient client = mainApp.getApiClient();
        try {
            int user = mainApp.getUserNo();
            int enterprise = mainApp.getEnterpriseNo();
            // meetingId must already be set; the activity assigns it in onCreate before starting
            // this task.
            group = client.listMeetings(user, enterprise, activity.meetingId);
        } catch (ApiError e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return group;
    }
}
