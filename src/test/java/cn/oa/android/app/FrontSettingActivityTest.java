/*
 * Each test makes a look-and-feel choice through the settings tab and checks the static fields in
 * Skin or SkinSetting. It then clears those fields, resets Skin.skin to 0 and builds
 * AboutActivity, expecting the value back. A choice therefore passes only if it was stored and is
 * read again when a screen starts.
 */
package cn.oa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.widget.Skin;
import cn.oa.android.app.widget.SkinSetting;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The look of the app chosen in the settings tab: font size, skin and background picture. */
@RunWith(RobolectricTestRunner.class)
public class FrontSettingActivityTest {

	@Test
	public void largeFontIsStoredAndUsedByTheNextScreen() {
		SettingActivity settings = SettingActivityTest.settingsTab(Session.login(TestServer.ZHANGSAN));
		settings.findViewById(R.id.fontSettingLayout).performClick();
		FrontSettingActivity font = Session.open(Session.nextStarted(FrontSettingActivity.class));
		font.findViewById(R.id.largeTextLayout).performClick();
		assertTrue(font.isFinishing());
		// The font screen finishes with result code 11, and the test hands that code to the
		// settings tab by calling onActivityResult itself.
		assertEquals(11, shadowOf(font).getResultCode());
		settings.onActivityResult(11, 11, null);
		assertEquals("大字体", ((TextView) settings.findViewById(R.id.textSizeView)).getText().toString());
		// A delta of 0 demands exactly 24.
		assertEquals(24f, Skin.largeTextSize, 0f);
		// the first screen of the next start reads the stored choice
		Skin.skin = 0;
		Skin.largeTextSize = 0;
		Robolectric.buildActivity(AboutActivity.class).setup();
		assertEquals(24f, Skin.largeTextSize, 0f);
	}

	@Test
	public void skinRowSavesTheSkinTheNextScreensUse() {
		SettingActivity settings = SettingActivityTest.settingsTab(Session.login(TestServer.ZHANGSAN));
		settings.findViewById(R.id.setting_skin_row).performClick();
		Skin_change1 skins = Session.open(Session.nextStarted(Skin_change1.class));
		ListView list = (ListView) skins.findViewById(android.R.id.list);
		// Row 2 is picked, and SkinSetting.skin is later forced to 1, a different value, so the
		// final check can only pass if 2 is reloaded.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertEquals(2, SkinSetting.skin);
		Skin.skin = 0;
		SkinSetting.skin = 1;
		Robolectric.buildActivity(AboutActivity.class).setup();
		assertEquals(2, SkinSetting.skin);
	}

	@Test
	public void backgroundPictureFromTheAlbumBecomesThePageBackground() throws Exception {
		SettingActivity settings = SettingActivityTest.settingsTab(Session.login(TestServer.ZHANGSAN));
		settings.findViewById(R.id.setting_background_row).performClick();
		ListView sources = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		sources.performItemClick(sources.getChildAt(0), 0, 0); // 相册
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Request code 0 carries the picked picture back; the screen answers by starting a crop
		// whose output file comes from EXTRA_OUTPUT.
		settings.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/3")));
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Writes bytes to the output file as if the crop had run, then reports the crop's result
		// with request code 99.
		Files.write(cropped.toPath(), new byte[] { 1, 2, 3 });
		settings.onActivityResult(99, Activity.RESULT_OK, null);
		assertTrue(Skin.pageBackground instanceof BitmapDrawable);
		Skin.skin = 0;
		// Clearing the background makes the rebuild below read it again from what was stored.
		Skin.pageBackground = null;
		Robolectric.buildActivity(AboutActivity.class).setup();
		assertTrue(Skin.pageBackground instanceof BitmapDrawable);
	}
}
