/*
 * Handles the server reply to a draft save. onStart shows progress. onResult does nothing while
 * the activity is finishing; otherwise it dismisses the progress, shows a transport failure in a
 * popup dialog, or reads returncode from the JSON reply.
 */
package cn.oa.android.app.visit;

import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.ExplainServerInfoUtil;
import cn.oa.android.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

class NewServiceActivity$14 extends HttpCallBack
{
  final NewServiceActivity activity;

  NewServiceActivity$14(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onResult(Object result, boolean failed, String message)
  {
    if (!this.activity.isFinishing())
    {
      this.activity.dismissProgress();
      if (failed)
      {
        MyDialog.ShowDialog(this.activity, this.activity.findViewById(R.id.popup_layout), message);
      }
      else
      {
        String response = (String)result;
        try
        {
          // Only a returncode that ExplainServerInfoUtil accepts counts as saved. Any other code
          // gets the failure toast, and the form stays open.
          if (ExplainServerInfoUtil.isSuccess(new JSONObject(response).getInt("returncode")))
          {
            Toast.makeText(this.activity, "保存草稿成功", Toast.LENGTH_SHORT).show();
            // On success the cached attachment pictures are deleted and result code 99 is set for
            // the caller before finish, because a result set after finish may not be delivered.
            FileUtils.deleteAttCachePic(this.activity.attachList);
            this.activity.setResult(99);
            this.activity.finish();
          }
          else
          {
            Toast.makeText(this.activity, "保存草稿失败", Toast.LENGTH_SHORT).show();
          }
        }
        catch (JSONException e)
        {
          // A reply that is not JSON or has no returncode is logged and reported as a failed
          // save.
          e.printStackTrace();
          Toast.makeText(this.activity, "保存草稿失败", Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  @Override
  public final void onStart()
  {
    this.activity.showProgress(0);
  }

  @Override
  public final void onFailure()
  {
  }
}
