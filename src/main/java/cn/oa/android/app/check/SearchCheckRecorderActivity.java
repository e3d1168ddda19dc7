/*
 * Shows the check records for one date taken from the "date" extra. The header shows that date as
 * month and day plus a string resource, and a CheckRecorderFragment receives the same date in its
 * arguments.
 */
package cn.oa.android.app.check;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.util.DateUtil;

public class SearchCheckRecorderActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_check_recorder);
		// 查询日期
		String selectedDate = getIntent().getStringExtra("date");
		
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.head_view);
		headView.hideCommentLayout();
		headView.setRightText(
				DateUtil.formatToMonthDate(selectedDate)+getResources().getString(R.string.detail_title_right));
		
		Bundle bundle = null;
		// The fragment is added only on first creation. After recreation the fragment manager
		// restores the existing one, and adding again would stack a duplicate.
		if (savedInstanceState == null) {
			CheckRecorderFragment fragment = new CheckRecorderFragment();
			bundle = new Bundle();
			bundle.putString("date", selectedDate);
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, fragment).commit();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent e) {
		// Only Back closes the screen before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
	    // The superclass result is still returned, so default key handling runs for every key,
	    // Back included.
	    return super.onKeyDown(keyCode, e);
	}
}
