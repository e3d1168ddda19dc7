/*
 * Tests of the settings tab, reached through the home screen by settingsTab, which the profile,
 * system log and update tests also use. One test switches enterprise through the chooser and the
 * other logs out through a confirm dialog; both end by checking that SystemMessageService was
 * stopped.
 */
package cn.oa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import cn.oa.android.app.login.LoginActivity;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/** The settings tab (tab4) of the home screen the intent opens. */
	public static SettingActivity settingsTab(Intent home) {
		// The settings screen is an embedded activity of the home screen's tab host, so after
		// switching to tab4 it is read from the local activity manager; the cast fails if tab4
		// holds another screen.
		MainActivity main = Session.open(home);
		main.tabHost.setCurrentTabByTag("tab4");
		return (SettingActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void enterpriseRowSwitchesToAnotherEnterprise() {
		SettingActivity settings = settingsTab(Session.login(TestServer.WANGWU, TestServer.ENTERPRISE));
		settings.findViewById(R.id.enterpriseLayout).performClick();
		Intent chooser = Session.nextStarted(ChooseEnterpriseActivity.class);
		// The chooser must be told it was opened from settings.
		assertEquals("setting", chooser.getStringExtra("comefrom"));
		ChooseEnterpriseActivity choose = Session.open(chooser);
		ListView list = (ListView) choose.findViewById(R.id.list);
		// The row follows the app's enterprise list: row 0 when its first entry is
		// SECOND_ENTERPRISE, otherwise row 1, so the click picks SECOND_ENTERPRISE whichever order
		// the list has.
		int second = Session.<MainApp>app().getEnterprises().get(0).enterpriseno == TestServer.SECOND_ENTERPRISE ? 0 : 1;
		list.performItemClick(list.getAdapter().getView(second, null, list), second, second);
		// Choosing ends on the announcements screen, and the saved enterprise number becomes the
		// chosen one.
		Session.nextStarted(OfficialAnnouncementActivity.class);
		assertEquals(TestServer.SECOND_ENTERPRISE, LoginConfig.getEnterpriseNo(choose));
		// the push service of the other enterprise is stopped
		assertEquals(SystemMessageService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void exitRowLogsOut() {
		SettingActivity settings = settingsTab(Session.login(TestServer.ZHANGSAN));
		settings.findViewById(R.id.exitView).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Only the positive button logs out; the login screen then opens and the online flag is
		// cleared.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Session.nextStarted(LoginActivity.class);
		assertFalse(LoginConfig.isOnline(settings));
		assertEquals(SystemMessageService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}
}
