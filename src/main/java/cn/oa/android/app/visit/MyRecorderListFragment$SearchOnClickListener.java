/*
 * Runs the same search as the Enter-key listener when the search button is tapped. It copies the
 * search field text into the fragment's searchKeyword, shows a toast and stops if that text is
 * empty, and otherwise calls requestData("") and then hides the keyboard.
 */
package cn.oa.android.app.visit;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class MyRecorderListFragment$SearchOnClickListener implements View.OnClickListener {
    MyRecorderListFragment fragment;

    @Override
    public void onClick(View v) {
        this.fragment.searchKeyword = this.fragment.searchInput.getText().toString();
        if (this.fragment.searchKeyword == null || this.fragment.searchKeyword.equals("")) {
            Toast.makeText(this.fragment.activity, "搜索条件不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        this.fragment.requestData("");
        InputMethodManager imm = (InputMethodManager) this.fragment.activity.getSystemService("input_method");
        // Hiding the keyboard needs a focused view with a window token, so it is skipped when
        // either is missing.
        if (!(this.fragment.activity.getCurrentFocus() == null || this.fragment.activity.getCurrentFocus().getWindowToken() == null)) {
            imm.hideSoftInputFromWindow(this.fragment.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
