/*
 * Loads the users of department deptId in company corpId in the background and shows one of them
 * in up to three optional TextViews. The caller must set activity, corpId, deptId and the views
 * directly, since there is no constructor. When deptAndPosition is present, the user whose
 * departmentId matches the number inside it is chosen; otherwise the first user is chosen. A null
 * list shows a failure toast.
 */
package cn.oa.android.app.cases;

import android.os.AsyncTask;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiCredentialsException;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.error.ApiParseException;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;

import java.io.IOException;

class CasesDetailActivity$getUserInfoTask extends AsyncTask<Void, Void, Group<UserInfo>> {
    int deptId, corpId;

    String deptAndPosition;

    TextView nameView, departmentView, positionView;

    CasesDetailActivity activity;

    @Override
    protected Group<UserInfo> doInBackground(Void... params) {
        return fetchUsers();
    }

    @Override
    protected void onPostExecute(Group<UserInfo> users) {
        super.onPostExecute(users);
        if (users == null) {
            activity.showToast("申请人信息获取失败");
        } else {
            UserInfo userinfo = null;
            if (deptAndPosition != null) {
                // Takes the text that starts two characters after the first d and ends at ",p":
                // for "u:5,d:12,p:3", indexOf("d") is 4, so the start is 6 and the end is 8,
                // giving "12".
                int startIndex = deptAndPosition.indexOf("d") + 2;
                int endIndex = deptAndPosition.indexOf(",p");
                // If parsing fails, the id stays 0, so a user whose departmentId is 0 is picked,
                // or none is picked.
                int deptId = 0;
                try {
                    deptId = Integer.parseInt(deptAndPosition.substring(startIndex, endIndex));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i).departmentId == deptId) {
                        userinfo = users.get(i);
                        break;
                    }
                }
            } else if (users.size() > 0) {
                userinfo = users.get(0);
            }

            if (userinfo != null) {
                if (nameView != null) {
                    nameView.setText(userinfo.employeeName);
                }
                if (departmentView != null) {
                    // The server can send the literal text null; it is replaced by the
                    // no-department label, and position gets the same treatment below.
                    departmentView.setText(("null".equals(userinfo.getDepartment()) ? "无部门" : userinfo.getDepartment()));
                }
                if (positionView != null) {
                    positionView.setText(("null".equals(userinfo.getPosition()) ? "无职位" : userinfo.getPosition()));
                }
            }
        }
    }

    private Group<UserInfo> fetchUsers() {
        try {
            ApiClient apiClient = activity.mainApp.getApiClient();
            return apiClient
                        .listUsers(corpId, deptId);
        } catch (ApiCredentialsException e) {
            e.printStackTrace();
        } catch (ApiParseException e) {
            e.printStackTrace();
        } catch (ApiException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
