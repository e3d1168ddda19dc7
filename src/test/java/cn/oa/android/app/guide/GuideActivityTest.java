/*
 * A test that flips the guide pages by dispatching a touch down, move and up on the FlipView, each
 * going upward. The current page is found by which of the three dots shows the guide_page_current
 * drawable. A third swipe must stay on the last page, and clicking that page's centre picture must
 * start LoginActivity.
 */
package cn.oa.android.app.guide;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.oa.android.app.R;
import cn.oa.android.app.login.LoginActivity;
import cn.oa.android.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three guide pages, flipped with a swipe up; the last one leads to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	private static void swipe(FlipView view, float fromY, float toY) {
		// Down, a move at the halfway point and up are spread over 100 ms at x = 100; on an 800 px
		// view the swipe below goes from 720 to 400 to 80.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private static int page(FlipView view) {
		// The dots are read from child 0; the index of the first dot drawn with guide_page_current
		// is returned, or -1 if none is.
		View dots = view.getChildAt(0);
		ImageView[] pages = { (ImageView) dots.findViewById(R.id.bottomleftpic), (ImageView) dots.findViewById(R.id.bottomcenterpic),
				(ImageView) dots.findViewById(R.id.bottomrightpic) };
		for (int i = 0; i < pages.length; i++) {
			// Dots without a background are skipped before their drawable's shadow is read.
			if (pages[i].getBackground() != null && shadowDrawable(pages[i]) == R.drawable.guide_page_current) {
				return i;
			}
		}
		return -1;
	}

	private static int shadowDrawable(ImageView view) {
		// getCreatedFromResId gives the resource the background drawable was loaded from.
		return org.robolectric.Shadows.shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void swipingUpReachesTheLastPageWhichOpensLogin() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		FlipView flip = (FlipView) guide.findViewById(R.id.flip_view);
		// The height is known once setup has laid out the activity, and each swipe covers 90% to
		// 10% of it.
		float h = flip.getHeight();
		swipe(flip, h * 0.9f, h * 0.1f);
		assertEquals(1, page(flip));
		swipe(flip, h * 0.9f, h * 0.1f);
		assertEquals(2, page(flip));
		swipe(flip, h * 0.9f, h * 0.1f); // no page after the last one
		assertEquals(2, page(flip));
		flip.getChildAt(0).findViewById(R.id.centerpic).performClick();
		// The click must have started LoginActivity.
		Session.nextStarted(LoginActivity.class);
	}
}
