/*
 * Parses a reply with a customer's archives into the activity's archives and contacts, then fills
 * the reception field with the first contact's name. A failed request or unparsable JSON ends in a
 * popup message, and a finishing activity is left alone.
 */
package cn.oa.android.app.visit;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.app.R;
import cn.oa.android.app.customer.ArchivesUtil;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.ExplainServerInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

class NewServiceActivity$18 extends HttpCallBack
{
  final NewServiceActivity activity;

  NewServiceActivity$18(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onResult(Object result, boolean failed, String message)
  {
    if (!this.activity.isFinishing())
    {
      if (failed)
      {
        MyDialog.ShowDialog(this.activity, this.activity.findViewById(R.id.popup_layout), message);
      }
      else
      {
        try
        {
          JSONObject json = new JSONObject((String)result);
          if (ExplainServerInfoUtil.isSuccess(json.getInt("returncode")))
          {
            this.activity.archives = ArchivesUtil.parse(json.getString("content"));
            this.activity.contacts = this.activity.archives.getContacts();
          }
          // This line is reached even when returncode is not a success. In that case the contacts
          // list is not replaced, and its earlier first entry is shown.
          this.activity.receptionItem.setContentText(this.activity.contacts.get(0).name);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
          MyDialog.ShowDialog(this.activity, this.activity.findViewById(R.id.popup_layout), e.getMessage());
        }
      }
    }
  }

  @Override
  public final void onStart()
  {
  }

  @Override
  public final void onFailure()
  {
  }
}
