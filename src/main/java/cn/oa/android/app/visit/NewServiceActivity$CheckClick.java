/*
 * Holds the check box to flip; each click inverts its current state, so two taps bring it back to
 * where it started.
 */
package cn.oa.android.app.visit;

import android.view.View;
import android.widget.CheckBox;

/**
 * A tap on an option's label toggles its check box.
 */
class NewServiceActivity$CheckClick implements View.OnClickListener
{
  final NewServiceActivity activity;
  private final CheckBox checkBox;

  NewServiceActivity$CheckClick(NewServiceActivity activity, CheckBox checkBox)
  {
    this.activity = activity;
    this.checkBox = checkBox;
  }

  @Override
  public void onClick(View view)
  {
    this.checkBox.setChecked(!this.checkBox.isChecked());
  }
}
