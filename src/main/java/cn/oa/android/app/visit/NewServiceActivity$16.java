/*
 * Item listener for a list dialog. It writes the chosen label into the given TextView and, when
 * updateVisitType is set, also stores that label and its id on the visit.
 */
package cn.oa.android.app.visit;

import android.content.DialogInterface;
import android.widget.TextView;

class NewServiceActivity$16 implements DialogInterface.OnClickListener
{
  final NewServiceActivity activity;
  private final TextView textView;
  private final String[] items;
  private final boolean updateVisitType;

  NewServiceActivity$16(NewServiceActivity activity, TextView textView, String[] items, boolean updateVisitType)
  {
    this.activity = activity;
    this.textView = textView;
    this.items = items;
    this.updateVisitType = updateVisitType;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.textView.setText(this.items[which]);
    if (this.updateVisitType)
    {
      // The id is looked up in typeMap by the label, e.g. choosing items[1] = "A" stores
      // typeMap.get("A") as the type id.
      this.activity.visit.setVisitTypeid(this.activity.typeMap.get(this.items[which]));
      this.activity.visit.setVisitTypeInfo(this.items[which]);
    }
  }
}
