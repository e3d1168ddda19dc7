/*
 * Tests of the about screen and of the update flow started from the settings tab. The tests rely
 * on WANGWU in SECOND_ENTERPRISE being offered UpGradeActivity with a download URL, and on
 * ZHANGSAN being told his client is current. The download tests mount external storage before
 * UpGradeActivity opens, confirm its dialog and wait for it to finish.
 */
package cn.oa.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** About, and the update check of the settings tab with the download of the newer client. */
@RunWith(RobolectricTestRunner.class)
public class UpGradeActivityTest {

	@Test
	public void aboutShowsTheClientVersion() {
		SettingActivity settings = SettingActivityTest.settingsTab(Session.login(TestServer.ZHANGSAN));
		settings.findViewById(R.id.aboutView).performClick();
		AboutActivity about = Session.open(Session.nextStarted(AboutActivity.class));
		assertEquals("专业版V1.0", ((TextView) about.findViewById(R.id.versionText)).getText().toString());
	}

	@Test
	public void newerReleaseIsDownloaded() throws Exception {
		SettingActivity settings = SettingActivityTest.settingsTab(Session.login(TestServer.WANGWU, TestServer.SECOND_ENTERPRISE));
		settings.findViewById(R.id.checkUpdateView).performClick();
		Intent upgrade = Session.nextStarted(UpGradeActivity.class);
		String url = upgrade.getStringExtra("url");
		// The url is also the message of the assert, so a failure shows the address received.
		assertTrue(url, url.endsWith("files/OAcn.apk"));
		// Storage is set mounted before the screen opens, because the download is written to a
		// file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UpGradeActivity screen = Session.open(upgrade);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.waitFor(screen::isFinishing);
		try (InputStream in = new URL(url).openStream()) {
			// The file at screen.apkUrl must match the server's bytes exactly.
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(screen.apkUrl).toPath()));
		}
		// After the download LoginConfig.showUpdateInfo must report true.
		assertTrue(LoginConfig.showUpdateInfo(screen));
	}

	@Test
	public void releaseThatCannotBeDownloadedClosesTheProgressAndSaysSo() {
		Session.login(TestServer.ZHANGSAN);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// TestServer.start() returns the server's base URL, joined here with a file name the
		// server serves nothing for.
		UpGradeActivity screen = Session.open(new Intent(Session.app(), UpGradeActivity.class)
				.putExtra("url", TestServer.start() + "files/missing.apk"));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.waitFor(screen::isFinishing);
		// A failed download closes the progress dialog and shows 无法下载 by the time the screen
		// finishes.
		assertFalse(screen.progressDialog.isShowing());
		assertEquals("无法下载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void currentReleaseIsNotDownloadedAgain() {
		SettingActivity settings = SettingActivityTest.settingsTab(Session.login(TestServer.ZHANGSAN));
		settings.findViewById(R.id.checkUpdateView).performClick();
		Session.waitForText(settings, "已经是最新版本了");
	}
}
