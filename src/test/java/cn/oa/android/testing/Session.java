package cn.oa.android.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.oa.android.app.ChooseEnterpriseActivity;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.OfficialAnnouncementActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Logs a seeded user in through the real login screen (and the enterprise choice), so that a test starts where the
 * user would after login: the user, enterprise, permissions and api URL stored, MainApp set up. Other screens are then
 * built with Robolectric.buildActivity as the home screen would open them.
 */
public final class Session {
	private Session() {
	}

	/** Logs in a user of one enterprise (e.g. TestServer.ZHANGSAN, TestServer.LISI); returns the home screen's intent. */
	public static Intent login(String account) {
		return login(account, 0);
	}

	/**
	 * Logs in; a user of several enterprises picks enterpriseNo in the enterprise list. Returns the intent of the home
	 * screen (MainActivity) the app opens, after official announcements if any were shown.
	 */
	public static Intent login(String account, int enterpriseNo) {
		TestServer.start();
		newProcess();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account_input)).setText(account);
		((EditText) login.findViewById(R.id.password_input)).setText(TestServer.PASSWORD);
		login.findViewById(R.id.button).performClick();
		Intent next = nextStarted(MainActivity.class, ChooseEnterpriseActivity.class, OfficialAnnouncementActivity.class);
		if (next.getComponent().getClassName().equals(ChooseEnterpriseActivity.class.getName())) {
			ChooseEnterpriseActivity choose = Robolectric.buildActivity(ChooseEnterpriseActivity.class, next).setup().get();
			ListView list = (ListView) choose.findViewById(R.id.list);
			for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
				if (app().getEnterprises().get(i).enterpriseno == enterpriseNo) {
					list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				}
			}
			next = nextStarted(MainActivity.class, OfficialAnnouncementActivity.class);
		}
		if (next.getComponent().getClassName().equals(OfficialAnnouncementActivity.class.getName())) {
			OfficialAnnouncementActivity notice = Robolectric.buildActivity(OfficialAnnouncementActivity.class, next)
					.setup().get();
			Wait.waitFor(() -> !notice.isFinishing() && ((android.support.v4.view.ViewPager) notice
					.findViewById(R.id.vPager)).getAdapter().getCount() > 0);
			notice.findViewById(R.id.btnOperate).performClick();
			next = nextStarted(MainActivity.class);
		}
		return next;
	}

	/**
	 * Drops the singletons a previous test left in this class loader (they hold that test's application), as a new
	 * process would start without them, and MainApp's crash handler.
	 */
	public static void newProcess() {
		// MainApp's CrashHandler ends the process on an uncaught exception: in a test the thread's failure is printed
		// instead, so that the test fails rather than the test run ending.
		Thread.setDefaultUncaughtExceptionHandler(null);
		try {
			for (String[] field : new String[][] { { "cn.oa.android.app.background.TaskSqlite", "instance" },
					{ "cn.oa.android.app.background.TaskService", "taskManager" } }) {
				java.lang.reflect.Field f = Class.forName(field[0]).getDeclaredField(field[1]);
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static MainApp app() {
		return (MainApp) RuntimeEnvironment.getApplication();
	}

	/**
	 * Waits until the app starts an activity of one of the given classes and returns its intent; other started
	 * activities on the way are passed over.
	 */
	public static Intent nextStarted(Class<?>... classes) {
		Intent[] found = new Intent[1];
		Wait.waitFor(() -> {
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				for (Class<?> c : classes) {
					if (intent.getComponent() != null && intent.getComponent().getClassName().equals(c.getName())) {
						found[0] = intent;
						return true;
					}
				}
			}
			return false;
		});
		assertNotNull(found[0]);
		return found[0];
	}

	/**
	 * Waits until the text shows on the activity's window, in a dialog, a popup or a toast (the ways the app shows a
	 * message).
	 */
	public static void waitForText(Activity activity, String text) {
		Wait.waitFor(() -> shownText(activity).contains(text) || toastsShown().contains(text));
	}

	/** The text on the activity's window and on the latest dialog and popup window. */
	public static String shownText(Activity activity) {
		StringBuilder s = new StringBuilder();
		collectText(activity.getWindow().getDecorView(), s);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			collectText(dialog.getWindow().getDecorView(), s);
		}
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			collectText(popup.getContentView(), s);
		}
		return s.toString();
	}

	/** The text of every toast shown. */
	public static String toastsShown() {
		StringBuilder s = new StringBuilder();
		for (android.widget.Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			android.view.View view = toast.getView();
			if (view != null) {
				collectText(view, s);
			}
		}
		if (org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null) {
			s.append(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
		return s.toString();
	}

	private static void collectText(android.view.View view, StringBuilder s) {
		if (view instanceof android.widget.TextView) {
			s.append(((android.widget.TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collectText(((android.view.ViewGroup) view).getChildAt(i), s);
			}
		}
	}

	/** Builds and shows the activity the intent names, as the system would on startActivity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
