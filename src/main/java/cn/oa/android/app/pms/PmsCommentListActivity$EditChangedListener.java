/*
 * Text watcher on the comment box that shows a toast explaining the @-mention format whenever
 * exactly "@" is added. beforeTextChanged records the old length and onTextChanged compares the
 * new text against it.
 */
package cn.oa.android.app.pms;

import android.text.Editable;
import android.text.TextWatcher;

class PmsCommentListActivity$EditChangedListener
  implements TextWatcher
{
  final PmsCommentListActivity activity;
  private int currentLength;
  private int previousLength;
  
  PmsCommentListActivity$EditChangedListener(PmsCommentListActivity commentListActivity)
  {
    this.activity = commentListActivity;
    this.previousLength = 0;
    this.currentLength = 0;
  }
  
  public void afterTextChanged(Editable editable) {}
  
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
    this.previousLength = s.length();
  }
  
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    this.currentLength = s.length();
    if (this.currentLength > this.previousLength) {
      // Only characters past the old length are checked: 5 characters plus a typed "@" gives
      // substring(5, 6), which equals "@".
      String added = s.toString().substring(this.previousLength, s.length());
      if (added.equals("@")) {
        this.activity.showToast("@的格式为\"@人名+空格\"");
      }
    }
  }
}
