/*
 * Shows the first-run guide: a flip view fed by the three-page FlipAdapter hints at the next page
 * with a peek and uses the glow effect when flipped past its ends.
 */
package cn.oa.android.app.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import cn.oa.android.app.R;

public class GuideActivity extends Activity {
	private FlipView flipView;
	private FlipAdapter flipAdapter;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		flipView = (FlipView) findViewById(R.id.flip_view);
		flipAdapter = new FlipAdapter(this,this);
		flipView.setAdapter(flipAdapter);
		flipView.peakNext();
		flipView.setOverFlipMode(OverFlipMode.GLOW);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
