/*
 * Click handler for the visit time fields: the start item opens the shared time dialog with true,
 * and any other view opens it with false.
 */
package cn.oa.android.app.visit;

import android.view.View;
import cn.oa.android.app.R;

class NewServiceActivity$1 implements View.OnClickListener
{
  final NewServiceActivity activity;

  NewServiceActivity$1(NewServiceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.visit_start_item)
    {
      this.activity.timeDialog.show(true);
      return;
    }
    this.activity.timeDialog.show(false);
  }
}
