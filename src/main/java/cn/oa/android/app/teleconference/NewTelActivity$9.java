package cn.oa.android.app.teleconference;

import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

/**
 * Callback for actions that change no member status; it only reports the outcome.
 */
class NewTelActivity$9 extends HttpCallBack
{

    final NewTelActivity activity;

    @Override
    public final void onFailure()
    {
    }

    @Override
    public final void onResult(Object obj, boolean wasError, String message)
    {
        // Nothing is shown once the activity is finishing. When wasError is set, message is shown
        // in a dialog.
        if (!activity.isFinishing())
            if (wasError)
                MyDialog.ShowDialog(activity, activity.findViewById(R.id.page_root), message);
            else
                Toast.makeText(activity, "\u64cd\u4f5c\u6210\u529f", Toast.LENGTH_SHORT).show();
    }

    NewTelActivity$9(NewTelActivity activity)
    {
        this.activity = activity;
    }
}
