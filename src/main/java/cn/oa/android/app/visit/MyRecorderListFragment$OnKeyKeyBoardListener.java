package cn.oa.android.app.visit;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class MyRecorderListFragment$OnKeyKeyBoardListener implements View.OnKeyListener {
    MyRecorderListFragment fragment;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // 66 is KeyEvent.KEYCODE_ENTER. The typed text is stored as the keyword before the
        // request.
        if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.fragment.searchKeyword = this.fragment.searchInput.getText().toString();
            if (this.fragment.searchKeyword == null || this.fragment.searchKeyword.equals("")) {
                Toast.makeText(this.fragment.activity, "搜索条件不能为空", 0).show();
                return false;
            }
            this.fragment.requestData("");
            InputMethodManager imm = (InputMethodManager) this.fragment.activity.getSystemService("input_method");
            if (!(this.fragment.activity.getCurrentFocus() == null || this.fragment.activity.getCurrentFocus().getWindowToken() == null)) {
                // Flag 2 is HIDE_NOT_ALWAYS. The keyboard is hidden only when a focused view has a
                // window token.
                imm.hideSoftInputFromWindow(this.fragment.activity.getCurrentFocus().getWindowToken(), 2);
            }
        }
        // Returning false leaves the key event to other handlers.
        return false;
    }
}
