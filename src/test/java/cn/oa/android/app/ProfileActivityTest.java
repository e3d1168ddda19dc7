/*
 * Robolectric tests that walk from the settings tab's avatar through the profile screen into the
 * profile editor, then drive the avatar and signature edits against the test server. The avatar
 * path chains the activity results the editor asks for: an album pick, a crop with request code 99
 * and a crop with request code 100, each answered by the helpers through the activity shadow. The
 * upload is checked by polling the server's avatar URL, or, with the app cut off, by the progress
 * dialog closing without the success toast. The signature path hands each child screen's result
 * back to its parent by hand.
 */
package cn.oa.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.background.Offline;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

	/**
	 * Logs in as LISI and clicks through avatar, profile and the head view's right text; each
	 * Session.open is given the intent the previous click started, so the clicks must run in this
	 * order.
	 */
	private static ProfileEditActivity openEditor() {
		SettingActivity settings = SettingActivityTest.settingsTab(Session.login(TestServer.LISI));
		settings.findViewById(R.id.avatarView).performClick();
		ProfileActivity profile = Session.open(Session.nextStarted(ProfileActivity.class));
		((DetailHeadView) profile.findViewById(R.id.detailhead)).getRightTextView().performClick();
		return Session.open(Session.nextStarted(ProfileEditActivity.class));
	}

	/** Plays the system cropper: writes the cropped picture to the file the crop asks for and answers RESULT_OK. */
	private static byte[] crop(ProfileEditActivity editor, int requestCode, String picture) throws Exception {
		// Takes the next activity the editor started for a result; a wrong action or request code
		// fails here rather than at a later step.
		IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(requestCode, crop.requestCode);
		byte[] bytes = picture.getBytes("UTF-8");
		// The picture is written to the path of the "output" Uri the crop intent carries, so the
		// file exists before the result below reaches the editor.
		Files.write(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()).toPath(), bytes);
		// The result data is null, so the editor gets nothing but the file written above.
		shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, null);
		return bytes;
	}

	/** Picks a picture from the album for the avatar; the small crop of it follows. */
	private static void pickFromAlbum(ProfileEditActivity editor) throws Exception {
		editor.findViewById(R.id.repository_infoavar).performClick();
		ListView choices = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		// Row index 1 of the chooser list is the album choice.
		choices.performItemClick(choices.getChildAt(1), 1, 1); // 从相册选择
		IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(editor, 99, "small avatar");
	}

	@Test
	public void avatarFromTheAlbumIsCroppedTwiceAndUploaded() throws Exception {
		ProfileEditActivity editor = openEditor();
		pickFromAlbum(editor);
		// The crop with request code 100 is the one whose bytes must appear on the server, so only
		// its bytes are kept.
		byte[] big = crop(editor, 100, "big avatar");
		String url = UserInfo.getAvatarUri(Session.<MainApp>app().getApiUrl(), TestServer.LISI_NO);
		// The upload runs in the background, so the URL is polled until its body is as long as the
		// big picture, and any failing request counts as not done yet. "big avatar" is 10 UTF-8
		// bytes, so the wait ends when 10 bytes come back.
		Wait.waitFor(() -> {
			try (InputStream in = new URL(url).openStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				in.transferTo(out);
				return out.size() == big.length;
			} catch (Exception notYet) {
				return false;
			}
		});
		// Equal length does not prove equal content, so the body is read again and compared byte
		// for byte.
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(big, in.readAllBytes());
		}
	}

	@Test
	public void avatarUploadThatFailsClosesItsProgressDialogWithoutSuccess() throws Exception {
		ProfileEditActivity editor = openEditor();
		pickFromAlbum(editor);
		// The app is cut off after the first crop but before the second, so the upload the second
		// crop starts cannot reach the server.
		Offline.cutOff();
		crop(editor, 100, "big avatar");
		// The latest dialog right after the crop result is taken as the upload's progress dialog;
		// the reference is kept so the wait can watch it close.
		Dialog progress = ShadowDialog.getLatestDialog();
		Wait.waitFor(() -> !progress.isShowing());
		assertFalse(ShadowToast.showedToast("头像修改成功"));
	}

	@Test
	public void signatureIsSavedAndShownOnTheProfile() {
		SettingActivity settings = SettingActivityTest.settingsTab(Session.login(TestServer.LISI));
		settings.findViewById(R.id.avatarView).performClick();
		// The intents are kept, unlike in openEditor, because each is needed again to deliver a
		// child screen's result to its parent.
		Intent profileIntent = Session.nextStarted(ProfileActivity.class);
		ProfileActivity profile = Session.open(profileIntent);
		((DetailHeadView) profile.findViewById(R.id.detailhead)).getRightTextView().performClick();
		Intent editIntent = Session.nextStarted(ProfileEditActivity.class);
		ProfileEditActivity editor = Session.open(editIntent);
		editor.findViewById(R.id.repository_infoname).performClick();
		Intent signIntent = Session.nextStarted(ProfileEditSignatureActivity.class);
		ProfileEditSignatureActivity sign = Session.open(signIntent);
		((EditText) sign.findViewById(R.id.allCon)).setText("认真工作");
		((DetailHeadView) sign.findViewById(R.id.head)).getCommentLayout().performClick();
		Wait.waitFor(sign::isFinishing);
		// The signature screen's result code and intent are delivered to the editor by hand,
		// through the intent that started it.
		shadowOf(editor).receiveResult(signIntent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
		assertEquals("认真工作", ((TextView) editor.findViewById(R.id.sign_ed)).getText().toString());
		// back to the profile, which reads the profile again from the server
		editor.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		// Only the editor's result code is passed on to the profile; its data is null.
		shadowOf(profile).receiveResult(editIntent, shadowOf(editor).getResultCode(), null);
		Wait.waitFor(() -> ((TextView) profile.findViewById(R.id.signature)).getText().toString().equals("认真工作"));
		// 99 is the result code the profile screen has set for its own caller by this point.
		assertEquals(99, shadowOf(profile).getResultCode());
	}

	@Test
	public void signatureLongerThanFiftyChineseCharactersIsRefused() {
		ProfileEditActivity editor = openEditor();
		editor.findViewById(R.id.repository_infoname).performClick();
		ProfileEditSignatureActivity sign = Session.open(Session.nextStarted(ProfileEditSignatureActivity.class));
		EditText input = (EditText) sign.findViewById(R.id.allCon);
		input.setText("短签名");
		// A new char array holds only '\0', so the replace yields 51 '字', one over the fifty
		// allowed.
		input.setText(new String(new char[51]).replace('\0', '字'));
		Session.waitForText(sign, "签名过长");
		// The refused text is not kept: the field still holds the earlier "短签名".
		assertEquals("短签名", input.getText().toString());
	}
}
