package cn.oa.android.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.R;
import cn.oa.android.app.login.LoginConfig;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Logs a seeded user in through the real login screen (and the enterprise choice), so that a test starts where the
 * user would after login: the user, enterprise, permissions and api URL stored, MainApp set up. Other screens are then
 * built with Robolectric.buildActivity (or open(intent)) as the app would open them. The screens are named by class
 * name here, so that this helper needs no more of the app than LoginConfig to compile.
 */
public final class Session {
	public static final String LOGIN = "cn.oa.android.app.login.LoginActivity";
	public static final String CHOOSE_ENTERPRISE = "cn.oa.android.app.ChooseEnterpriseActivity";
	public static final String ANNOUNCEMENTS = "cn.oa.android.app.OfficialAnnouncementActivity";
	public static final String HOME = "cn.oa.android.app.MainActivity";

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
		Activity login = open(new Intent().setClassName(RuntimeEnvironment.getApplication(), LOGIN));
		((EditText) login.findViewById(R.id.account_input)).setText(account);
		((EditText) login.findViewById(R.id.password_input)).setText(TestServer.PASSWORD);
		login.findViewById(R.id.button).performClick();
		Intent next = nextStartedNamed(HOME, CHOOSE_ENTERPRISE, ANNOUNCEMENTS);
		if (next.getComponent().getClassName().equals(CHOOSE_ENTERPRISE)) {
			Activity choose = open(next);
			ListView list = (ListView) choose.findViewById(R.id.list);
			for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
				if (LoginConfig.getUser(choose).getEnterprises().get(i).enterpriseno == enterpriseNo) {
					list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				}
			}
			next = nextStartedNamed(HOME, ANNOUNCEMENTS);
		}
		if (next.getComponent().getClassName().equals(ANNOUNCEMENTS)) {
			Activity notice = open(next);
			Wait.waitFor(() -> ((ViewPager) notice.findViewById(R.id.vPager)).getAdapter().getCount() > 0);
			notice.findViewById(R.id.btnOperate).performClick();
			next = nextStartedNamed(HOME);
		}
		return next;
	}

	/**
	 * The application, MainApp: {@code MainApp app = Session.app();} or {@code Session.<MainApp>app().getApiClient()}
	 * (typed by the caller, so that the helpers compile without MainApp).
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Application> T app() {
		return (T) RuntimeEnvironment.getApplication();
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
				Field f = Class.forName(field[0]).getDeclaredField(field[1]);
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Waits until the app starts an activity of one of the given classes and returns its intent; other started
	 * activities on the way are passed over.
	 */
	public static Intent nextStarted(Class<?>... classes) {
		String[] names = new String[classes.length];
		for (int i = 0; i < classes.length; i++) {
			names[i] = classes[i].getName();
		}
		return nextStartedNamed(names);
	}

	/** nextStarted, with the classes named. */
	public static Intent nextStartedNamed(String... classNames) {
		List<String> names = Arrays.asList(classNames);
		Intent[] found = new Intent[1];
		Wait.waitFor(() -> {
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && names.contains(intent.getComponent().getClassName())) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		});
		assertNotNull(found[0]);
		return found[0];
	}

	/** The module grid of the home screen's current tab (EnterpriseActivity's tiles). */
	public static GridView homeTiles(ActivityGroup home) {
		return (GridView) home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.gridview);
	}

	/** Clicks the grid's tile whose label ("itemtext") is the text. */
	public static void clickTile(GridView grid, String text) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (text.equals(((HashMap<?, ?>) grid.getAdapter().getItem(i)).get("itemtext"))) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return;
			}
		}
		throw new AssertionError("no tile " + text);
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
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			collectText(dialog.getWindow().getDecorView(), s);
		}
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			collectText(popup.getContentView(), s);
		}
		return s.toString();
	}

	/** The text of every toast shown. */
	public static String toastsShown() {
		StringBuilder s = new StringBuilder();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (toast.getView() != null) {
				collectText(toast.getView(), s);
			}
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			s.append(ShadowToast.getTextOfLatestToast());
		}
		return s.toString();
	}

	private static void collectText(View view, StringBuilder s) {
		if (view instanceof TextView) {
			s.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), s);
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
