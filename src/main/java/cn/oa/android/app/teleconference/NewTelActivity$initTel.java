/*
 * Background task that creates the phone conference on the server for everyone in
 * activity.memberList. onPreExecute shows the dialing progress, and doInBackground builds a title
 * and comma-separated member lists on the activity before calling addPhoneMeeting. onPostExecute
 * reads the returned map on the UI thread. On success it stores mid and conferenceid as sessionId
 * and token, marks every member status 1, and shows the control buttons and bottom bar. It then
 * sets inCall and starts activity.pollThread.
 */
package cn.oa.android.app.teleconference;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.util.ExplainServerInfoUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

class NewTelActivity$initTel extends AsyncTask
{

    final NewTelActivity activity;

    /**
     * Runs off the UI thread, yet writes the activity fields conferenceTitle, memberUserNos and
     * lastNumbers through createConference.
     */
    protected Object doInBackground(Object... params)
    {
        return createConference();
    }

    /**
     * onPostExecute does not run after a cancel, so the progress is dismissed and the head button
     * re-enabled here instead.
     */
    protected void onCancelled()
    {
        super.onCancelled();
        activity.dismissDialingProgress();
        activity.headView.setCommentEnabled(true);
    }

    protected void onPostExecute(Object obj)
    {
        // The map returned by addPhoneMeeting, or null when any of the three caught exceptions was
        // thrown.
        Map map = (Map)obj;
        super.onPostExecute(map);
        if (!activity.isFinishing())
        {
            if (map == null)
            {
                // A null result shows "IOException" when state is 3 and the general failure message
                // otherwise; either way the head button is re-enabled.
                if (activity.state == 3)
                    Toast.makeText(activity, "IOException", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, "\u4f1a\u8bae\u53d1\u8d77\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...", Toast.LENGTH_LONG).show();
                activity.headView.setCommentEnabled(true);
            } else
            if (map.get("returncode") != null)
            {
                // returncode must be an Integer for this cast; a non-success code adds no toast
                // and goes on to dismiss the progress.
                if (ExplainServerInfoUtil.isSuccess((Integer)map.get("returncode")))
                {
                    // An empty conferenceid counts as failure even when returncode reports
                    // success.
                    if (!map.get("conferenceid").equals(""))
                    {
                        Toast.makeText(activity, "ok", Toast.LENGTH_SHORT).show();
                        activity.sessionId = (String)map.get("mid");
                        activity.token = (String)map.get("conferenceid");
                        for (int i = 0; i < activity.memberList.size(); i++)
                            activity.memberList.get(i).put("status", "1");

                        activity.leftButton.setEnabled(true);
                        activity.rightButton.setEnabled(true);
                        activity.bottomLayout.setVisibility(View.VISIBLE);
                        activity.adapter.notifyDataSetChanged();
                    } else
                    {
                        Toast.makeText(activity, "\u4f1a\u8bae\u53d1\u8d77\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...", Toast.LENGTH_LONG).show();
                    }
                }
            } else
            {
                Toast.makeText(activity, "\u4f1a\u8bae\u53d1\u8d77\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5...", Toast.LENGTH_LONG).show();
                activity.headView.setCommentEnabled(true);
            }
            // Every path through the result checks ends here, so the progress dialog is always
            // dismissed.
            activity.dismissDialingProgress();
            // Polling starts only when both mid and conferenceid were stored and are non-empty.
            if (activity.sessionId != null && activity.token != null && !activity.sessionId.equals("") && !activity.token.equals(""))
            {
                activity.inCall = true;
                activity.pollThread.start();
            }
        }
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.showDialingProgress();
    }

    private Map createConference()
    {
        ApiClient apiclient = activity.app.getApiClient();
        // MM and dd give the two-digit month and day; the other characters in the pattern are
        // literal text.
        String date = (new SimpleDateFormat("MM\u6708dd\u65e5")).format(new Date());
        activity.conferenceTitle = date + "\u7535\u8bdd\u4f1a\u8bae-" + activity.app.getUserInfo().getUserName() + "\u53d1\u8d77";
        // Collects user numbers and mobiles as comma-separated lists
        for (int i = 0; i < activity.memberList.size(); i++)
        {
            // Each pass adds the value and a comma to the end of the field; members with userno 5
            // and 9 add "5,9,".
            activity.memberUserNos = activity.memberUserNos + activity.memberList.get(i).get("userno") + ",";
            activity.lastNumbers = activity.lastNumbers + activity.memberList.get(i).get("mobile") + ",";
        }

        // NewTelActivity$7 starts this task only with at least two members, so there is always a
        // trailing comma to drop: "5,9," becomes "5,9".
        activity.memberUserNos = activity.memberUserNos.substring(0, activity.memberUserNos.length() - 1);
        activity.lastNumbers = activity.lastNumbers.substring(0, activity.lastNumbers.length() - 1);
        try
        {
            return apiclient.addPhoneMeeting(activity.app.getUserNo(), activity.app.getEnterpriseNo(), activity.lastNumbers, activity.memberUserNos, activity.conferenceTitle);
        }
        catch (ApiError apierror)
        {
            apierror.printStackTrace();
        }
        catch (ApiException apiexception)
        {
            apiexception.printStackTrace();
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            // state 3 marks the IOException case so that onPostExecute can show its own toast for
            // it.
            activity.state = 3;
        }
        return null;
    }

    NewTelActivity$initTel(NewTelActivity activity)
    {
        this.activity = activity;
    }
}
