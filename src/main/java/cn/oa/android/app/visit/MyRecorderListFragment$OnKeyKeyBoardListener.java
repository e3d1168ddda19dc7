/*
 * Runs a search on the owning MyRecorderListFragment when Enter is pressed down in its search
 * field. It copies the field text into the fragment's searchKeyword and shows a toast if that text
 * is empty; otherwise it calls requestData with an empty time and then hides the soft keyboard.
 * The fragment field is dereferenced without a null check, so it has to be assigned before any key
 * arrives.
 */
package cn.oa.android.app.visit;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class MyRecorderListFragment$OnKeyKeyBoardListener implements View.OnKeyListener {
    MyRecorderListFragment fragment;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The typed text is stored as the keyword before the request.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.fragment.searchKeyword = this.fragment.searchInput.getText().toString();
            if (this.fragment.searchKeyword == null || this.fragment.searchKeyword.equals("")) {
                Toast.makeText(this.fragment.activity, "搜索条件不能为空", Toast.LENGTH_SHORT).show();
                // An empty keyword stops here without sending a request.
                return false;
            }
            this.fragment.requestData("");
            InputMethodManager imm = (InputMethodManager) this.fragment.activity.getSystemService("input_method");
            if (!(this.fragment.activity.getCurrentFocus() == null || this.fragment.activity.getCurrentFocus().getWindowToken() == null)) {
                // The keyboard is hidden only when a focused view has a window token.
                imm.hideSoftInputFromWindow(this.fragment.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // Returning false leaves the event unconsumed, so the view's own key handling still runs,
        // including after a search.
        return false;
    }
}
