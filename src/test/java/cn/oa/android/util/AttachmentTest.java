/*
 * Runs two logged-in flows against the test server, each starting from a picture that the @Before
 * step places on mounted external storage. One asks for a missing file and checks the toast and
 * that no notification remains. The other composes a mail with the picture attached, keeps it as a
 * draft on leaving, and reopens it from the drafts tab. It then downloads the attachment from the
 * preview intent and compares it byte for byte with the file on the device. Activities are opened
 * by hand from started intents, and each waiting step uses Wait.waitFor so background replies can
 * land.
 */
package cn.oa.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.oa.android.api.types.ListInfo;
import cn.oa.android.app.LoadFileFromIntenet;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.common.AttImgPreview;
import cn.oa.android.app.common.AttachmentImageListActivity;
import cn.oa.android.app.common.DeviceImages;
import cn.oa.android.app.common.PhotoListFragment;
import cn.oa.android.app.pms.PmsDetailActivity;
import cn.oa.android.app.pms.PmsListFragment;
import cn.oa.android.app.pms.PmsMessagesActivity;
import cn.oa.android.app.pms.SentPmsActivity;
import cn.oa.android.app.widget.NewItemView;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Attachments sent whole while the screen waits (UpLoadThread, HttpUtil) and the attachment rows of
 * a detail screen (GetAttachment): a mail draft with a picture from the photo picker, opened from
 * the draft box, and the download a row's 下载 starts (LoadFileFromIntenet).
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {

	/**
	 * Shared with other tests in this package: logs in as ZHANGSAN at ENTERPRISE, taps the 内部邮件
	 * tile and opens the mailbox activity that tap starts.
	 */
	static PmsMessagesActivity openMailbox() {
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN, TestServer.ENTERPRISE));
		Session.clickTile(Session.homeTiles(main), "内部邮件");
		return Session.open(Session.nextStarted(PmsMessagesActivity.class));
	}

	@Before
	public void devicePicture() throws IOException {
		// Storage is marked mounted before the picture is added, so the device image setup has
		// storage to write to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceImages.install();
		picture = DeviceImages.add("Camera", 11, "现场.png");
	}

	/**
	 * Kept for the byte comparison at the end of the draft test.
	 */
	private File picture;

	@Test
	public void attachmentThatCannotBeDownloadedSaysSoAndEndsItsNotification() {
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN, TestServer.ENTERPRISE));
		// The URL points at a path under files/ that the server has no file for.
		new LoadFileFromIntenet(main, 0).download(TestServer.start() + "files/missing.txt", "missing.txt", 10);
		Wait.waitFor(() -> "无法下载".equals(ShadowToast.getTextOfLatestToast()));
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Zero shows that the failed download leaves no notification behind.
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void draftPictureIsUploadedAndOpensFromTheDraft() throws IOException {
		PmsMessagesActivity box = openMailbox();
		box.headView.getCommentLayout().performClick();
		SentPmsActivity compose = Session.open(Session.nextStarted(SentPmsActivity.class));
		((NewItemView) compose.findViewById(R.id.title)).setContentText("现场照片");
		compose.findViewById(R.id.phone_add).performClick();
		// Item 1 of the dialog that phone_add opens starts the image picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The request intent is kept because receiveResult below needs it to match the result to
		// its request.
		Intent pick = Session.nextStarted(AttachmentImageListActivity.class);
		AttachmentImageListActivity picker = Session.open(pick);
		PhotoListFragment photos = (PhotoListFragment) picker.getCurrentFragment();
		// Exactly one image is expected: the picture added before the test.
		Wait.waitFor(() -> photos.getView() != null && ((GridView) photos.getView().findViewById(R.id.gridview)).getAdapter().getCount() == 1);
		GridView grid = (GridView) photos.getView().findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		picker.findViewById(R.id.preview_button).performClick();
		// The picker's result is passed to the compose screen by hand under request code 101.
		shadowOf(compose).receiveResult(pick, 101, shadowOf(picker).getResultIntent());
		// One child row means the picked picture is attached.
		Wait.waitFor(() -> ((LinearLayout) compose.findViewById(R.id.personal_mes_ll_for_attachment)).getChildCount() == 1);
		compose.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Confirming the dialog the back key raised lets the screen finish, which the wait below
		// depends on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.waitFor(compose::isFinishing);

		box.selectTab(2, 0);
		// The wait ends once position 1 of the drafts list holds a ListInfo, which the next lines
		// read as the saved draft.
		Wait.waitFor(() -> box.getFragment(2) != null && ((PmsListFragment) box.getFragment(2)).listView.getAdapter() != null
				&& ((PmsListFragment) box.getFragment(2)).listView.getAdapter().getItem(1) instanceof ListInfo);
		ListView list = ((PmsListFragment) box.getFragment(2)).listView;
		assertEquals("现场照片", ((ListInfo) list.getAdapter().getItem(1)).getTitle());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		PmsDetailActivity detail = Session.open(Session.nextStarted(PmsDetailActivity.class));
		Session.waitForText(detail, "现场.png");

		LinearLayout rows = (LinearLayout) detail.findViewById(R.id.pms_content_lay_attachment_contain);
		// The first attachment row's button opens a dialog whose item 1 starts the preview.
		rows.getChildAt(0).findViewById(R.id.deletebtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent opened = Session.nextStarted(AttImgPreview.class);
		String path = opened.getStringExtra("path");
		try (InputStream in = new URL(path).openStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			// Equal bytes show the picture went up to the server and came back unchanged.
			assertArrayEquals(Files.readAllBytes(picture.toPath()), bytes.toByteArray());
		}
		Session.open(opened);
	}
}
