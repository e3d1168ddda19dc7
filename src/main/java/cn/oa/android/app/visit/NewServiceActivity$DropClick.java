/*
 * Click listener for a custom select field. It opens a list dialog of the options and, on a pick,
 * updates optionView and the activity's shared formValues map under the field's key.
 */
package cn.oa.android.app.visit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.api.types.VisitCustomInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Option list of a custom select field: shows the chosen name and stores its value under the
 * field's key.
 */
class NewServiceActivity$DropClick implements View.OnClickListener
{
  final NewServiceActivity activity;
  private final String fieldKey;
  /**
   * options and values are parallel arrays: the name shown at index i is sent as the value at
   * index i.
   */
  private final CharSequence[] options;
  private final String[] values;
  private final TextView optionView;
  private final VisitCustomInfo info;

  NewServiceActivity$DropClick(NewServiceActivity activity, String fieldKey, CharSequence[] options, String[] values,
      TextView optionView, VisitCustomInfo info)
  {
    this.activity = activity;
    this.fieldKey = fieldKey;
    this.options = options;
    this.values = values;
    this.optionView = optionView;
    this.info = info;
  }

  @Override
  public void onClick(View view)
  {
    new AlertDialog.Builder(this.activity).setItems(this.options, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        optionView.setText(options[which]);
        // A new entry replaces any earlier one for fieldKey, so only the latest pick is kept;
        // required and showText come from the field's definition in info.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", "value");
        map.put("content", values[which]);
        map.put("showName", options[which].toString());
        map.put("required", info.getIsMust());
        map.put("showText", info.getName());
        activity.formValues.put(fieldKey, map);
      }
    }).show();
  }
}
