/*
 * Handles the server reply to a visit deletion. An error shows its message in a dialog. A
 * successful result shows a toast, sets result code 199 and closes the screen. An unsuccessful
 * result only shows a failure toast. Nothing happens once the activity is already finishing.
 */
package cn.oa.android.app.visit;

import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class DeleteCallback extends HttpCallBack {
    private final VisitDetailActivity activity;

    DeleteCallback(VisitDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result, boolean isError, String message) {
        if (!activity.isFinishing()) {
            if (isError) {
                MyDialog.ShowDialog(activity, activity.findViewById(R.id.root), message);
            }
            else {
                ResultInfo info = ((ResultInfo) result);
                if (info.isSuccess()) {
                    Toast.makeText(activity.context, "删除成功", Toast.LENGTH_SHORT).show();
                    // 199 is the code the caller receives when the record changed;
                    // VisitDetailActivity forwards the same code after an edit.
                    activity.setResult(199);
                    activity.finish();
                }
                else
                    Toast.makeText(activity.context, "删除失败", Toast.LENGTH_SHORT).show();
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
