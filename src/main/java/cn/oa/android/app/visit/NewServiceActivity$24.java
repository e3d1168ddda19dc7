/*
 * Click handler for a custom person-picking field. It opens the colleague chooser with request
 * code 102 and passes the users already stored for this field.
 */
package cn.oa.android.app.visit;

import android.content.Intent;
import android.view.View;

import cn.oa.android.api.types.VisitCustomInfo;
import cn.oa.android.app.colleague.ColleagueBaseActivity;

import java.util.Map;

class NewServiceActivity$24 implements View.OnClickListener
{
  final NewServiceActivity activity;
  private final String fieldKey;
  private final VisitCustomInfo info;

  NewServiceActivity$24(NewServiceActivity activity, String fieldKey, VisitCustomInfo info)
  {
    this.activity = activity;
    this.fieldKey = fieldKey;
    this.info = info;
  }

  @Override
  public void onClick(View view)
  {
    // The clicked view, field key, required flag and label are kept on the activity, because every
    // such field shares request code 102 and the result carries nothing else about its origin.
    this.activity.executivesView = view;
    this.activity.currentFieldKey = this.fieldKey;
    Intent intent = new Intent(this.activity, ColleagueBaseActivity.class);
    Map values = this.activity.formValues.get(this.fieldKey);
    // A field with no stored value yet sends an empty users string.
    String users = values != null ? (String)values.get("content") : "";
    this.activity.requiredFlag = String.valueOf(this.info.getIsMust());
    this.activity.showTextValue = this.info.getName();
    intent.putExtra("users", users);
    this.activity.startActivityForResult(intent, 102);
  }
}
