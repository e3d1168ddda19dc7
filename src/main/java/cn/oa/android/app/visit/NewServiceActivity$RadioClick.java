/*
 * Click listener for one option of a custom radio field. Each option row gets its own instance,
 * which holds that option's button and value, and a click writes that value into the activity's
 * formValues under fieldKey.
 */
package cn.oa.android.app.visit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.oa.android.api.types.VisitCustomInfo;
import cn.oa.android.app.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks one option of a custom radio field, clears the others and stores its value.
 */
class NewServiceActivity$RadioClick implements View.OnClickListener
{
  final NewServiceActivity activity;
  private final String fieldKey;
  private final RadioButton radioButton;
  private final LinearLayout optionLayout;
  private final String value;
  private final VisitCustomInfo info;

  NewServiceActivity$RadioClick(NewServiceActivity activity, String fieldKey, RadioButton radioButton,
      LinearLayout optionLayout, String value, VisitCustomInfo info)
  {
    this.activity = activity;
    this.fieldKey = fieldKey;
    this.radioButton = radioButton;
    this.optionLayout = optionLayout;
    this.value = value;
    this.info = info;
  }

  @Override
  public void onClick(View view)
  {
    // Every child row of optionLayout must contain an option_radio button. All of them are cleared
    // first and this one is checked after, which keeps a single choice without a RadioGroup.
    for (int i = 0; i < this.optionLayout.getChildCount(); i++)
      ((RadioButton)this.optionLayout.getChildAt(i).findViewById(R.id.option_radio)).setChecked(false);
    this.radioButton.setChecked(true);
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("type", "value");
    map.put("content", this.value);
    // Unlike a select field, a radio choice stores no display name.
    map.put("showName", "");
    map.put("required", this.info.getIsMust());
    map.put("showText", this.info.getName());
    this.activity.formValues.put(this.fieldKey, map);
  }
}
