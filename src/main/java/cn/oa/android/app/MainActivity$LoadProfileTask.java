/*
 * Refreshes the signed-in user's profile. doInBackground fetches UserInfo for the app's user and
 * enterprise numbers, yielding null on any API or IO error. onPostExecute copies the department,
 * position, mobile, name and signature onto the app's current UserInfo object.
 */
package cn.oa.android.app;

import android.os.AsyncTask;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.login.LoginConfig;

import java.io.IOException;

class MainActivity$LoadProfileTask extends AsyncTask<Object, Object, UserInfo> {
    final MainActivity activity;

    MainActivity$LoadProfileTask(final MainActivity pActivity) {
        activity = pActivity;
    }

    @Override
    protected UserInfo doInBackground(Object... pParams) {
        UserInfo info = null;
        ApiClient apic = activity.app.getApiClient();

        try {
            UserInfo res = apic.getUserInfo(activity.app.getUserNo(),
                    activity.app.getEnterpriseNo());
            if (res != null) {
                info = res;
            }
        } catch (ApiError e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return info;

    }

    @Override
    protected void onPostExecute(UserInfo pUser) {
        // A null result, from a failure or a null reply, leaves the stored user untouched.
        if (pUser != null) {
            UserInfo user = activity.app.getUserInfo();
            user.setDepartmentid(pUser.getDepartmentid());
            user.setPositionid(pUser.getPositionid());
            user.setMobile(pUser.getMobile());
            user.setUserName(pUser.getUserName());
            user.setSignature(pUser.getSignature());
            // 用户编号有效时才保存
            if (user.getUserNo() != 0) {
                LoginConfig.setUser(activity, user);
                activity.app.setUserInfo(user);
            }

        }
    }
}
