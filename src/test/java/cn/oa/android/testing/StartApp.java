/*
 * Walks the app from its launcher screen against the test server, printing and photographing each
 * screen it reaches. start() opens each started intent in turn, lets pending work run with
 * settle(), then passes the activity to show(). show() gathers visible text through collectText()
 * and draws the window into a numbered PNG. next() waits for whatever activity the last screen
 * starts, and the walk ends when none comes, after all tabs of a tabbed screen, on the login
 * screen when no account is given, or after eight screens.
 */
package cn.oa.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import cn.oa.android.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, no test: starts the server stand-in, launches the manifest's launcher activity, follows the screens
 * it opens (logging in with -Dstart.account / -Dstart.password when given) and prints each screen's name and visible
 * text, with a PNG of it in target/start/. Run: mvn -q test -Dtest=StartApp -Dstart.account=zhangsan -Dstart.password=123456
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Screenshot counter, incremented before use, so the first file is numbered 01 and the tabs of
	 * one activity still get distinct file names.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		// Started before any activity opens, so screens that call the server find it running.
		System.out.println("server: " + TestServer.start());
		// Null when -Dstart.account is absent; the login branch below then stops the walk after
		// showing the login screen.
		String account = System.getProperty("start.account");
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// At most eight screens, so a cycle of screens cannot run for ever; a null intent from
		// next() ends the walk sooner.
		for (int screens = 0; intent != null && screens < 8; screens++) {
			Activity activity = Session.open(intent);
			settle();
			show(activity);
			// Tabs are shown in index order, each after its content settles, and the walk ends
			// there because no further screen is awaited.
			if (activity instanceof TabActivity) {
				TabHost tabs = ((TabActivity) activity).getTabHost();
				for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
					tabs.setCurrentTab(i);
					settle();
					show(activity);
				}
				return;
			}
			// Matched by class name, so only the activity named by Session.LOGIN gets the
			// credentials.
			if (activity.getClass().getName().equals(Session.LOGIN)) {
				if (account == null) {
					return;
				}
				((EditText) activity.findViewById(R.id.account_input)).setText(account);
				((EditText) activity.findViewById(R.id.password_input))
						.setText(System.getProperty("start.password", TestServer.PASSWORD));
				// The click sends the login; next() below then waits for the screen it starts.
				activity.findViewById(R.id.button).performClick();
			}
			intent = next();
		}
	}

	/** Lets a screen's server replies arrive (about a second). */
	private static void settle() throws InterruptedException {
		// Twenty rounds each advance the main looper by 50 ms and also sleep 50 ms, so both posted
		// tasks and replies from background threads get about one second.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	/** The next screen the app opens, waiting for delayed starts and server replies. */
	private static Intent next() {
		// Up to 500 rounds of 100 ms looper time plus a 10 ms sleep, about 50 s of looper time;
		// the first started intent found is returned.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}

	private void show(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collectText(decor, text);
		System.out.println("== " + activity.getClass().getName() + "\n" + text);
		// The window is laid out at exactly 480 x 800 so it matches the bitmap drawn below.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Names such as 03-MainActivity.png keep the files in the order the screens were shown.
		File file = new File("target/start", String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file);
	}

	private static void collectText(View view, StringBuilder text) {
		// isShown is false if this view or any ancestor is hidden, so a hidden group drops its
		// whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence s = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// Real text wins; an empty field prints its hint in brackets, and a view with neither
			// prints nothing.
			if (s != null && s.length() > 0) {
				text.append("   ").append(s).append('\n');
			} else if (hint != null && hint.length() > 0) {
				text.append("   [").append(hint).append("]\n");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
