/*
 * Text watcher that cuts a custom text field back to maxLength whenever an edit makes it longer.
 */
package cn.oa.android.app.visit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Keeps a custom text field within its maximum length.
 */
class NewServiceActivity$TextWatcherListener implements TextWatcher
{
  final NewServiceActivity activity;
  private final int maxLength;
  private final EditText editText;

  NewServiceActivity$TextWatcherListener(NewServiceActivity activity, int maxLength, EditText editText)
  {
    this.activity = activity;
    this.maxLength = maxLength;
    this.editText = editText;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }

  @Override
  public void afterTextChanged(Editable s)
  {
    // Deleting the excess runs this method again, but the length then equals maxLength, so it
    // stops after one round. With maxLength 10 and a paste that reaches 14 characters, characters
    // 10 to 13 are removed and the cursor moves to the end.
    if (s.length() > this.maxLength)
    {
      s.delete(this.maxLength, s.length());
      this.editText.setSelection(this.maxLength);
      Toast.makeText(this.activity, "最多输入" + this.maxLength + "个字", Toast.LENGTH_SHORT).show();
    }
  }
}
