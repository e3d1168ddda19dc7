/*
 * Handles the server reply to a meeting delete request. An error reply shows a dialog anchored on
 * the page root. A successful ResultInfo toasts success, sets result code 199 and closes the
 * activity, while an unsuccessful one only toasts a failure message.
 */
package cn.oa.android.app.meeting;

import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class MeetingDetailsActivity$8 extends HttpCallBack {
    final MeetingDetailsActivity activity;

    MeetingDetailsActivity$8(MeetingDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result, boolean wasError, String error) {
        // The reply can arrive after the page is already closing, and then no UI work is done.
        if (activity.isFinishing()) {
            return;
        }
        if (wasError) {
            MyDialog.ShowDialog(activity, activity.findViewById(R.id.page_root), error);
        } else {
            if (((ResultInfo) result).isSuccess()) {
                Toast.makeText(activity
                        .context, "删除成功", Toast.LENGTH_SHORT).show();
                activity.setResult(199);
                activity.finish();
            } else {
                Toast.makeText(activity
                        .context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure() {
    }

}
