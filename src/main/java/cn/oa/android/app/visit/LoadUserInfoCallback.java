/*
 * Handles the reply to LoadUserInfo's request for colleagues that were not found locally. Each
 * returned user's name is appended to the names already collected. The fetched users are saved to
 * the local colleague store. The joined list is shown in the waiter view. Errors show a dialog,
 * and a JSON failure leaves the view unchanged.
 */
package cn.oa.android.app.visit;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.parsers.json.UserParser;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class LoadUserInfoCallback extends HttpCallBack {
    private final VisitDetailActivity.LoadUserInfo info;

    LoadUserInfoCallback(VisitDetailActivity.LoadUserInfo info) {
        super();
        this.info = info;
    }

    @Override
    public final void onResult(Object result, boolean isError, String message) {
        if (!info.activity.isFinishing()) {
            if (isError)
                MyDialog.ShowDialog(info.activity, info.activity.findViewById(R.id.root), message);
            else {
                String json = (String) result;
                if (json != null) {
                    try {
                        HashMap<Integer,UserInfo> map=UserParser.parseInfo(new JSONObject(json));
                        Iterator<UserInfo> iterator=map.values().iterator();
                        while (iterator.hasNext()) {
                            UserInfo user=iterator.next();
                            // The builder already holds the locally known names, each with a
                            // trailing comma, so every name added here also ends with a comma.
                            info.nameBuilder.append(user.userName + ",");
                            
                        }
                        // Only the final comma is trimmed: "Li," plus "Wang," becomes "Li,Wang".
                        // The users are stored only when at least one name exists.
                        if (info.nameBuilder != null && info.nameBuilder.length() > 0) {
                            info.nameBuilder.deleteCharAt(info.nameBuilder.length() - 1);
                            info.activity.colleagueService.batchUpdateUsers(info.activity.mainApp.getUserNo(), info.activity.mainApp.getEnterpriseNo(), map);
                        }
                        // The view gets the builder's text even if it is empty.
                        info.activity.waiterView.setText(info.nameBuilder.toString());
                    } catch (JSONException e) {
                        // The exception is only printed; the waiter view keeps its previous text.
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onStart() {
    }
}
