/*
 * Keeps a checkbox-group custom field in formValues in step with its boxes. On every check change
 * it rebuilds the value from scratch by scanning all children of the container, so the order of
 * values follows the layout, not the order of taps.
 */
package cn.oa.android.app.visit;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.oa.android.api.types.VisitCustomInfo;
import cn.oa.android.app.R;

import java.util.HashMap;
import java.util.Map;

class NewServiceActivity$CheckChange
  implements CompoundButton.OnCheckedChangeListener
{
  final NewServiceActivity activity;
  String fieldKey;
  ViewGroup checkBoxContainer;
  VisitCustomInfo info;

  public NewServiceActivity$CheckChange(NewServiceActivity activity, String fieldKey, ViewGroup checkBoxContainer, VisitCustomInfo info)
  {
    this.activity = activity;
    this.fieldKey = fieldKey;
    this.checkBoxContainer = checkBoxContainer;
    this.info = info;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // join the tags of all checked boxes into a comma separated value
    String value = "";
    for (int i = 0; i < this.checkBoxContainer.getChildCount(); i++)
    {
      // Each child must hold a CheckBox with id option_check whose tag is its option value.
      CheckBox checkBox = (CheckBox)this.checkBoxContainer.getChildAt(i).findViewById(R.id.option_check);
      if (checkBox.isChecked())
      {
        String tag = (String)checkBox.getTag();
        value = value + tag + ",";
      }
    }
    // Example: with tags a and c checked, the loop gives "a,c,", which is trimmed to "a,c".
    if ((value.length() > 0) && (value.lastIndexOf(",") >= 0))
      value = value.substring(0, value.length() - 1);
    if (value.equals(""))
    {
      // With no box checked, the field is removed from formValues rather than stored empty.
      this.activity.formValues.remove(this.fieldKey);
    }
    else
    {
      // The entry holds type, content, required, showName and showText; showName is left empty and
      // showText is the field's name.
      Map map = new HashMap<>();
      map.put("type", "value");
      map.put("content", value);
      map.put("required", this.info.getIsMust());
      map.put("showName", "");
      map.put("showText", this.info.getName());
      this.activity.formValues.put(this.fieldKey, map);
    }
  }
}
