/*
 * Tests that drive the file cabinet through its views. openCabinet logs in, starts a
 * DownLoadService and registers its binder for bindService, then follows the 文件柜 tile to
 * MainTabActivity; cabinet() returns the list activity hosted in that tab. SlidingActivity is
 * passed wherever a SearchFileActivity is expected, so row, position and clickFileButton work on
 * the cabinet list and on the search screen alike. The upload tests put bytes on the SD card and
 * pick them in a browser, the album, the camera or the recorder, then wait for the name in the
 * list. The recorder tests write the microphone's bytes themselves with speak after each start or
 * resume. download then compares the fetched file with those bytes.
 */
package cn.oa.android.app.filecabinet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.oa.android.api.types.DownLoadInfo;
import cn.oa.android.api.types.MyFile;
import cn.oa.android.app.MainActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.common.DeviceImages;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The file cabinet, from the 文件柜 tile of the module grid: uploads from the SD card and the
 * recorder, the upload list, download, shares, folders and the file search.
 */
@RunWith(RobolectricTestRunner.class)
public class FileCabinetTest {

	@Before
	public void mountSdCard() {
		// Each test starts with external storage reported as mounted; the upload helpers write
		// their files under the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// download_info's helper belongs to the application of the previous test
		ReflectionHelpers.setStaticField(FileService.class, "dbHelper", null);
	}

	/** Logs the user in and opens the cabinet from its tile, with DownLoadService run as the system would. */
	static MainTabActivity openCabinet(String account) {
		MainActivity main = Session.open(Session.login(account, TestServer.ENTERPRISE));
		// The service is created and started with startId 1 here, not by the app, so the test
		// holds the instance that later uploads and downloads run in.
		DownLoadService service = Robolectric.buildService(DownLoadService.class).create().startCommand(0, 1).get();
		Application app = RuntimeEnvironment.getApplication();
		// Any bindService to DownLoadService's component now receives this instance's binder,
		// which lets the browser, recorder and image screens report that they are bound.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class), service.onBind(null));
		Session.clickTile(Session.homeTiles(main), "文件柜");
		return Session.open(Session.nextStarted(MainTabActivity.class));
	}

	static SlidingActivity cabinet(MainTabActivity tabs) {
		// The cabinet tab's content is an activity of MainTabActivity's LocalActivityManager; the
		// cast holds while the file list tab is the current one.
		return (SlidingActivity) tabs.getLocalActivityManager().getCurrentActivity();
	}

	static File sdFile(String name, byte[] data) throws IOException {
		// The file goes in the root of external storage; FileOutputStream truncates an existing
		// file of the same name, so a rerun replaces its bytes.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	/** Picks the file in the SD card browser of the upload menu and uploads it. */
	static FilecabinetBrowserActivity upload(SlidingActivity cabinet, File file) {
		cabinet.findViewById(R.id.upload_btn).performClick();
		// Item 0 of the upload menu opens the SD card browser; the other tests use item 1 for the
		// album, 2 for the camera and 3 for the recorder.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		FilecabinetBrowserActivity browser = Session.open(Session.nextStarted(FilecabinetBrowserActivity.class));
		// The entries are read only after the browser has bound to the service.
		Wait.waitFor(() -> browser.bound);
		ListView list = browser.getListView();
		// Each entry whose "paths" value equals the file's path is clicked; the loop does not stop
		// at the first match, and a file that is not listed leaves nothing selected.
		for (int i = 0; i < browser.entries.size(); i++) {
			if (file.getPath().equals(browser.entries.get(i).get("paths"))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		((DetailHeadView) browser.findViewById(R.id.headview)).getCommentLayout().performClick();
		return browser;
	}

	/** Waits for the file in the open list and returns its position. */
	static int row(SearchFileActivity list, String name) {
		// The position is searched once inside the wait and once more for the result; both scans
		// see the same adapter once the name has appeared.
		Wait.waitFor(() -> position(list, name) >= 0);
		return position(list, name);
	}

	static int position(SearchFileActivity list, String name) {
		// Linear scan of the adapter's files by exact name; the first match wins, and -1 means the
		// name is not listed yet.
		for (int i = 0; i < list.listAdapter.getCount(); i++) {
			if (name.equals(list.listAdapter.getFile(i).name)) {
				return i;
			}
		}
		return -1;
	}

	/** Unfolds the buttons of a file row and clicks one of them. */
	static void clickFileButton(SearchFileActivity list, String name, int buttonId) {
		// getView with a null convertView builds a fresh row bound to that position, and its
		// listeners act on that file; more_layout must be clicked first to unfold the buttons.
		View row = list.listAdapter.getView(row(list, name), null, list.listView);
		row.findViewById(R.id.more_layout).performClick();
		row.findViewById(buttonId).performClick();
	}

	static SlidingActivity uploaded(String name, byte[] data) throws IOException {
		SlidingActivity cabinet = cabinet(openCabinet(TestServer.ZHANGSAN));
		FilecabinetBrowserActivity browser = upload(cabinet, sdFile(name, data));
		// The browser is expected to finish as soon as the upload is confirmed, before the file
		// appears in the list.
		assertTrue(browser.isFinishing());
		row(cabinet, name);
		return cabinet;
	}

	@Test
	public void fileFromTheSdCardShowsInTheCabinetAndDownloadsWithTheSameBytes() throws IOException {
		byte[] data = new byte[700 * 1024];
		for (int i = 0; i < data.length; i++) {
			// The byte cast keeps the low 8 bits, e.g. i = 1000 gives 31000 + 1 = 31001, and 31001
			// - 121 * 256 = 25. The i / 1000 term shifts the 256-byte cycle of i * 31 every 1000
			// bytes, so equal spans at different offsets hold different bytes.
			data[i] = (byte) (i * 31 + i / 1000);
		}
		// over 512 KB: sent in blocks
		SlidingActivity cabinet = uploaded("季度报告.pdf", data);

		download(cabinet, "季度报告.pdf", data);
		Session.waitForText(cabinet, "已下载至");
		// The first download record read back for this user and enterprise must show a ratio of
		// 100 once the file is complete.
		List<DownLoadInfo> downloads = new FileService(cabinet).listRecords(TestServer.ZHANGSAN_NO, TestServer.ENTERPRISE, 1);
		assertEquals(100L, (long) downloads.get(0).getRatio());
	}

	@Test
	public void fileWithoutADotInItsNameIsUploaded() throws IOException {
		// the SD card browser lists a name without a dot when it holds "tmp"
		uploaded("备忘tmp", "备忘".getBytes("UTF-8"));
	}

	@Test
	public void uploadListShowsTheFinishedUpload() throws IOException {
		MainTabActivity tabs = openCabinet(TestServer.ZHANGSAN);
		upload(cabinet(tabs), sdFile("会议纪要.txt", "纪要".getBytes("UTF-8")));
		row(cabinet(tabs), "会议纪要.txt");

		((ViewGroup) tabs.findViewById(R.id.tab_container)).getChildAt(1).performClick();
		UpdownGroupActivity group = (UpdownGroupActivity) tabs.getLocalActivityManager().getCurrentActivity();
		UploadActivity uploads = (UploadActivity) group.getLocalActivityManager().getActivity("UploadActivity");
		Wait.waitFor(() -> uploads.adapter.getCount() == 1);
		assertEquals("会议纪要.txt", uploads.downloadList.get(0).getFileName());
		// The single finished upload is listed under its file name with a ratio of 100.
		assertEquals(100L, (long) uploads.downloadList.get(0).getRatio());
	}

	@Test
	public void recordingIsUploadedIntoTheCabinet() throws IOException {
		SlidingActivity cabinet = cabinet(openCabinet(TestServer.ZHANGSAN));
		FileRecorderActivity recorder = record(cabinet, "客户访谈", "0123456789");
		// The first stop ends the recording and turns the button into 上传; the second click on the
		// same button uploads and closes the recorder.
		recorder.findViewById(R.id.stop).performClick();
		assertEquals("上传", recorder.stopButton.getLabelText());
		recorder.findViewById(R.id.stop).performClick();
		assertTrue(recorder.isFinishing());
		// The recording is listed under the typed name with ".amr" added.
		row(cabinet, "客户访谈.amr");
	}

	/** Downloads the cabinet's file and checks that it holds the given bytes. */
	static void download(SlidingActivity cabinet, String name, byte[] data) throws IOException {
		clickFileButton(cabinet, name, R.id.down_btn);
		File downloaded = new File(AddUtils.downloadPath, name);
		// Waiting on the length alone would accept a file of the right size with wrong content, so
		// the bytes are compared afterwards.
		Wait.waitFor(() -> downloaded.length() == data.length);
		assertArrayEquals(data, Files.readAllBytes(downloaded.toPath()));
	}

	/** Opens the recorder from the upload menu and waits for it to bind the upload service. */
	static FileRecorderActivity openRecorder(SlidingActivity cabinet) {
		cabinet.findViewById(R.id.upload_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		FileRecorderActivity recorder = Session.open(Session.nextStarted(FileRecorderActivity.class));
		// The recorder can upload only after it has bound to the service, so callers wait for
		// serviceBound.
		Wait.waitFor(() -> recorder.serviceBound);
		return recorder;
	}

	/** Opens the recorder, names the recording and starts it, and the microphone hears the sound. */
	static FileRecorderActivity record(SlidingActivity cabinet, String name, String sound) throws IOException {
		FileRecorderActivity recorder = openRecorder(cabinet);
		recorder.nameView.setContentText(name);
		recorder.findViewById(R.id.startRecord).performClick();
		speak(recorder, sound);
		return recorder;
	}

	/** What the microphone records into the segment file the recorder just opened. */
	static void speak(FileRecorderActivity recorder, String sound) throws IOException {
		// outputFile is the segment the recorder opened last, and FileOutputStream truncates it,
		// so each call sets that segment's whole content, starting with the "#!AMR\n" header.
		try (FileOutputStream out = new FileOutputStream(recorder.outputFile)) {
			out.write(("#!AMR\n" + sound).getBytes("UTF-8"));
		}
	}

	@Test
	public void recordingPausedTwiceIsUploadedWhole() throws IOException {
		SlidingActivity cabinet = cabinet(openCabinet(TestServer.ZHANGSAN));
		FileRecorderActivity recorder = record(cabinet, "三段访谈", "first ");
		// Each resume opens a new segment, so speak writes the next words into it. Three segments
		// each start with "#!AMR\n", yet the download at the end holds one header and "first
		// second third", so the upload joins them and keeps only the first header.
		for (String sound : new String[] { "second ", "third" }) {
			recorder.findViewById(R.id.play).performClick(); // 暂停
			recorder.findViewById(R.id.play).performClick(); // 实时: records on
			speak(recorder, sound);
		}
		recorder.findViewById(R.id.stop).performClick();
		recorder.findViewById(R.id.stop).performClick();
		assertTrue(recorder.isFinishing());

		download(cabinet, "三段访谈.amr", "#!AMR\nfirst second third".getBytes("UTF-8"));
	}

	@Test
	public void recordingNamedWithASlashIsKeptUntilRenamedAndUploadedWhole() throws IOException {
		SlidingActivity cabinet = cabinet(openCabinet(TestServer.ZHANGSAN));
		// The slash makes the name invalid, which only the upload step reports; the two segments
		// recorded under it must still be joined after the rename.
		FileRecorderActivity recorder = record(cabinet, "3/15访谈", "first ");
		recorder.findViewById(R.id.play).performClick(); // 暂停
		recorder.findViewById(R.id.play).performClick(); // 继续
		speak(recorder, "second");
		recorder.findViewById(R.id.stop).performClick();
		recorder.findViewById(R.id.stop).performClick(); // 上传
		assertEquals("录音文件名无效，请重新命名", ShadowToast.getTextOfLatestToast());
		assertFalse(recorder.isFinishing());
		// Renaming after the refused upload and clicking 上传 again needs no new recording.
		recorder.nameView.setContentText("3月15日访谈");
		recorder.findViewById(R.id.stop).performClick();
		assertTrue(recorder.isFinishing());

		download(cabinet, "3月15日访谈.amr", "#!AMR\nfirst second".getBytes("UTF-8"));
	}

	@Test
	public void recorderClosedByTheBackKeyFreesTheMicrophone() throws IOException {
		SlidingActivity cabinet = cabinet(openCabinet(TestServer.ZHANGSAN));
		FileRecorderActivity recorder = record(cabinet, "未存访谈", "0123");
		// The MediaRecorder is kept before the activity is gone, so its state can still be read
		// after onDestroy.
		MediaRecorder microphone = recorder.recorder;
		recorder.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(recorder.isFinishing());
		Instrumentation system = ShadowInstrumentation.getInstrumentation();
		// A finishing activity is paused, stopped and destroyed by the system; these calls do it
		// in that order.
		system.callActivityOnPause(recorder);
		system.callActivityOnStop(recorder);
		system.callActivityOnDestroy(recorder);
		// The recorder released on the way out is the one that was recording when back was
		// pressed.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(microphone).getState());
	}

	@Test
	public void recordingStartedWithoutTheSdCardSaysSoAndGoesOnWhenItIsBack() throws IOException {
		SlidingActivity cabinet = cabinet(openCabinet(TestServer.ZHANGSAN));
		FileRecorderActivity recorder = openRecorder(cabinet);
		recorder.nameView.setContentText("无卡访谈");
		// the SD card is taken out after the recorder opened
		File card = Environment.getExternalStorageDirectory();
		// The card directory is moved to a sibling named card-out, so it is absent while the
		// storage state still reads mounted.
		File out = new File(card.getParent(), "card-out");
		assertTrue(card.renameTo(out));
		recorder.findViewById(R.id.startRecord).performClick();
		assertEquals("录音失败", ShadowToast.getTextOfLatestToast());
		// Three seconds of main looper time pass after the failed start, and the seconds display
		// stays "00", so no timer runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("00", recorder.secondText.getText().toString());
		// the card is put back
		assertTrue(out.renameTo(card));
		recorder.findViewById(R.id.play).performClick(); // 继续
		speak(recorder, "0123456789");
		recorder.findViewById(R.id.stop).performClick();
		recorder.findViewById(R.id.stop).performClick();
		// After the card is back, play opens a segment, speak fills it, and the usual two stop
		// clicks upload it.
		row(cabinet, "无卡访谈.amr");
	}

	@Test
	public void recordingPlayedWhenTheScreenWasLeftIsStillUploaded() throws IOException {
		SlidingActivity cabinet = cabinet(openCabinet(TestServer.ZHANGSAN));
		FileRecorderActivity recorder = record(cabinet, "回放访谈", "0123456789");
		recorder.findViewById(R.id.stop).performClick();
		// Registers a 5000 ms duration with no preparation delay for the recording's path, so the
		// shadow player can be prepared with that file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorder.outputFile.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
		shadowOf(recorder.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as on a device
		recorder.findViewById(R.id.play).performClick(); // 播放
		// the home key, and back
		Instrumentation system = ShadowInstrumentation.getInstrumentation();
		// Pause, stop, restart, start and resume run while playback is on, as pressing home and
		// coming back does.
		system.callActivityOnPause(recorder);
		system.callActivityOnStop(recorder);
		system.callActivityOnRestart(recorder);
		system.callActivityOnStart(recorder);
		system.callActivityOnResume(recorder);
		recorder.findViewById(R.id.stop).performClick(); // 上传
		row(cabinet, "回放访谈.amr");
	}

	@Test
	public void photoPreviewStaysShownWhenTheCameraIsCancelled() throws IOException {
		Session.login(TestServer.ZHANGSAN);
		// as the cabinet opens it for the photo just taken
		ActivityController<PreviewImageActivity> preview = Robolectric.buildActivity(PreviewImageActivity.class,
				new Intent().putExtra("path", DeviceImages.add("Camera", 11, "IMG_0003.png").getPath())).setup();
		preview.get().findViewById(R.id.capture_button).performClick();
		// the camera covers the preview, and is cancelled
		preview.pause().stop();
		// The camera intent the preview started comes back cancelled with no data, while the
		// preview is stopped behind it.
		shadowOf(preview.get()).receiveResult(shadowOf(preview.get()).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		preview.restart().start().resume();
		ImageView shown = (ImageView) preview.get().findViewById(R.id.preview_image);
		// The bitmap still shown after the camera comes back must not have been recycled.
		assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void photoRetakenWhileThePreviewWasRecreatedIsTheOneTaken() throws IOException {
		DeviceImages.install();
		Session.login(TestServer.ZHANGSAN);
		ActivityController<PreviewImageActivity> preview = Robolectric.buildActivity(PreviewImageActivity.class,
				new Intent().putExtra("path", DeviceImages.add("Camera", 11, "IMG_0003.png").getPath())).setup();
		preview.get().findViewById(R.id.capture_button).performClick();
		// The camera intent is taken before recreate, and the result is then delivered to the
		// rebuilt activity.
		Intent camera = shadowOf(preview.get()).getNextStartedActivityForResult().intent;
		// the system drops the preview behind the camera and builds it again on return
		preview.recreate();
		// The new photo is added only after the preview is rebuilt, and the result carries no
		// data.
		File retaken = DeviceImages.add("Camera", 11, "IMG_0004.png");
		shadowOf(preview.get()).receiveResult(camera, Activity.RESULT_OK, null);
		// filePath must point to the image added last, so the rebuilt preview finds the retaken
		// photo without data in the result.
		assertEquals(retaken.getPath(), preview.get().filePath);
	}

	@Test
	public void albumPictureIsUploadedIntoTheCabinet() throws IOException {
		DeviceImages.install();
		DeviceImages.add("Camera", 11, "IMG_0001.png");
		DeviceImages.add("Camera", 11, "IMG_0002.png");
		SlidingActivity cabinet = cabinet(openCabinet(TestServer.ZHANGSAN));
		cabinet.findViewById(R.id.upload_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ImageListActivity albums = Session.open(Session.nextStarted(ImageListActivity.class));
		// Both images were added to the same "Camera" album, so the album list has one entry.
		Wait.waitFor(() -> albums.images.size() == 1);
		assertTrue(albums.cursor.isClosed()); // the albums are read, the MediaStore cursor is not kept open
		ListView list = (ListView) albums.findViewById(R.id.fc_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ImageGridActivity grid = Session.open(Session.nextStarted(ImageGridActivity.class));
		// Cells are clicked only once the grid is bound to the service and shows both images.
		Wait.waitFor(() -> grid.serviceBound && grid.adapter.getCount() == 2);
		GridView cells = (GridView) grid.findViewById(R.id.fc_gridview);
		cells.performItemClick(grid.adapter.getView(1, null, cells), 1, 1);
		((DetailHeadView) grid.findViewById(R.id.detail_headview)).getCommentLayout().performClick();
		// The grid confirms the chosen image with result code 101, and the cabinet then lists
		// IMG_0002.png.
		assertEquals(101, shadowOf(grid).getResultCode());
		row(cabinet, "IMG_0002.png");
	}

	@Test
	public void retakenPhotoIsTheOneUploaded() throws IOException {
		DeviceImages.install();
		SlidingActivity cabinet = cabinet(openCabinet(TestServer.ZHANGSAN));
		cabinet.findViewById(R.id.upload_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		DeviceImages.add("Camera", 11, "IMG_0003.png");
		// The camera intent started by the cabinet is answered with RESULT_OK and no data, after
		// IMG_0003 was added, which opens the preview.
		shadowOf(cabinet).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_OK, null);
		PreviewImageActivity preview = Session.open(Session.nextStarted(PreviewImageActivity.class));
		preview.findViewById(R.id.capture_button).performClick();
		DeviceImages.add("Camera", 11, "IMG_0004.png");
		// The retake result arrives after IMG_0004 was added; the upload that follows must send
		// IMG_0004, not the first photo.
		shadowOf(preview).receiveResult(shadowOf(preview).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// The upload button is pressed only after the preview has connected to the service.
		Wait.waitFor(() -> preview.serviceConnected);
		preview.findViewById(R.id.upload_button).performClick();
		row(cabinet, "IMG_0004.png");
	}

	@Test
	public void albumPickerSaysSoWhenTheMediaStoreAnswersNothing() {
		// A DeviceImages provider whose query returns null stands in for the MediaStore authority,
		// so the album list gets no cursor at all.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new DeviceImages() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
				return null;
			}
		});
		SlidingActivity cabinet = cabinet(openCabinet(TestServer.ZHANGSAN));
		cabinet.findViewById(R.id.upload_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Session.open(Session.nextStarted(ImageListActivity.class));
		Wait.waitFor(() -> ShadowToast.showedToast("SD卡不存在，请插入SD卡"));
	}

	@Test
	public void emptyFilesAndUnnamedRecordingsAreNotUploaded() throws IOException {
		SlidingActivity cabinet = cabinet(openCabinet(TestServer.ZHANGSAN));
		upload(cabinet, sdFile("空文件.txt", new byte[0]));
		// The latest toast is 开始上传, and the skip message for the empty file is among the toasts
		// shown.
		assertEquals("开始上传", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("该文件大小不符合上传标准，暂不支持上传，已经自动跳过该文件"));

		FileRecorderActivity recorder = openRecorder(cabinet);
		recorder.findViewById(R.id.startRecord).performClick();
		speak(recorder, "0123");
		recorder.findViewById(R.id.stop).performClick();
		// The name is cleared after recording stops, so the upload check is the one that meets the
		// empty name.
		recorder.nameView.setContentText("");
		recorder.findViewById(R.id.stop).performClick();
		assertEquals("请为录音文件命名", ShadowToast.getTextOfLatestToast());
		assertFalse(recorder.isFinishing());
		// No record of list 0 exists for the user after the refused file and recording.
		assertEquals(0, new FileService(cabinet).listRecords(TestServer.ZHANGSAN_NO, TestServer.ENTERPRISE, 0).size());
	}

	/** Fills in the share screen: one colleague, for ever. */
	static void shareWithLisi(ShareSettingActivity share) {
		share.findViewById(R.id.share_target).performClick();
		// Item 1 of the share target dialog opens the colleague picker. Its answer is then fed in
		// with result code 100, the display name 李四 and LISI's user number as a string.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(share).receiveResult(Session.nextStarted(ColleagueBaseActivity.class), 100,
				new Intent().putExtra("executives", "李四").putExtra("usernostr", String.valueOf(TestServer.LISI_NO)));
		share.findViewById(R.id.end_time).performClick();
		// Item 0 of the end time dialog is taken, which the helper's doc calls for ever.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	@Test
	public void sharedFileShowsInTheShareHistoryAndToTheColleague() throws IOException {
		SlidingActivity cabinet = uploaded("报价单.xls", "报价".getBytes("UTF-8"));
		clickFileButton(cabinet, "报价单.xls", R.id.share_btn);
		ShareSettingActivity share = Session.open(Session.nextStarted(ShareSettingActivity.class));
		shareWithLisi(share);
		share.findViewById(R.id.complete_button).performClick();
		Wait.waitFor(share::isFinishing);
		assertEquals("设置共享成功", ShadowToast.getTextOfLatestToast());

		clickFileButton(cabinet, "报价单.xls", R.id.share_btn);
		ShareSettingActivity again = Session.open(Session.nextStarted(ShareSettingActivity.class));
		((DetailHeadView) again.findViewById(R.id.detail_head_view)).getCommentLayout().performClick();
		ShareListActivity history = Session.open(Session.nextStarted(ShareListActivity.class));
		Wait.waitFor(() -> history.shareInfos.size() == 1);
		assertEquals("已共享给李四1人", history.shareInfos.get(0).title);
		// The share made with the default rights is stored with permission value 4.
		assertEquals(4, history.shareInfos.get(0).sharePermission);

		SlidingActivity lisi = cabinet(openCabinet(TestServer.LISI));
		((DetailHeadView) lisi.findViewById(R.id.headview)).getRightTextView().performClick();
		ListView roots = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tag_list_view);
		// The other user opens the header's root list and picks entry 2 to reach the shared file.
		roots.performItemClick(roots.getAdapter().getView(2, null, roots), 2, 2);
		row(lisi, "报价单.xls");
	}

	@Test
	public void shareNeedsADateARightAndAnAudience() throws IOException {
		SlidingActivity cabinet = uploaded("合同.doc", "合同".getBytes("UTF-8"));
		clickFileButton(cabinet, "合同.doc", R.id.share_btn);
		ShareSettingActivity share = Session.open(Session.nextStarted(ShareSettingActivity.class));
		share.findViewById(R.id.complete_button).performClick();
		// The checks run in order: date, then audience, then rights, and each click reports only
		// the first missing one.
		assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
		share.findViewById(R.id.end_time).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		share.findViewById(R.id.complete_button).performClick();
		assertEquals("请选择分享受众", ShadowToast.getTextOfLatestToast());
		shareWithLisi(share);
		// With the audience set and the user box unchecked, no right is left, so the rights check
		// fails.
		share.userCheckBox.setChecked(false);
		share.findViewById(R.id.complete_button).performClick();
		assertEquals("请至少选择一种权限", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isFinishing());
	}

	@Test
	public void shareHistoryStaysOpenOnAVolumeKey() throws IOException {
		SlidingActivity cabinet = uploaded("预算.xls", "预算".getBytes("UTF-8"));
		clickFileButton(cabinet, "预算.xls", R.id.share_btn);
		ShareSettingActivity share = Session.open(Session.nextStarted(ShareSettingActivity.class));
		((DetailHeadView) share.findViewById(R.id.detail_head_view)).getCommentLayout().performClick();
		ShareListActivity history = Session.open(Session.nextStarted(ShareListActivity.class));
		history.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(history.isFinishing());
	}

	/** The menu of a folder row (long press), then one of its items. */
	static void folderMenu(SlidingActivity cabinet, String name, int item) {
		int position = row(cabinet, name);
		ListView list = cabinet.listView;
		// The long-click listener is called directly with a fresh row view; menu item 0 renames
		// and item 1 deletes.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void folderIsCreatedOpenedRenamedAndDeleted() throws IOException {
		SlidingActivity cabinet = cabinet(openCabinet(TestServer.ZHANGSAN));
		cabinet.findViewById(R.id.new_folder_btn).performClick();
		cabinet.nameEdit.setText("项目资料");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the cabinet lists the new folder when it is shown again
		Wait.waitFor(() -> {
			// The list is refreshed only while the folder is missing; the condition is checked
			// again after each refresh.
			if (position(cabinet, "项目资料") < 0) {
				cabinet.refresh();
			}
			return position(cabinet, "项目资料") >= 0;
		});
		int position = row(cabinet, "项目资料");

		// a file uploaded into the open folder lies in it
		cabinet.listView.performItemClick(cabinet.listAdapter.getView(position, null, cabinet.listView), position, position);
		// Clicking the folder opens it, and the new folder shows no files.
		Wait.waitFor(() -> cabinet.listAdapter.getCount() == 0);
		upload(cabinet, sdFile("需求说明.txt", "需求".getBytes("UTF-8")));
		row(cabinet, "需求说明.txt");
		// Back with a null event leaves the folder, so the folder menu below runs on the parent
		// list.
		cabinet.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);

		folderMenu(cabinet, "项目资料", 0);
		cabinet.nameEdit.setText("项目文档");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		row(cabinet, "项目文档");

		folderMenu(cabinet, "项目文档", 1);
		Wait.waitFor(() -> position(cabinet, "项目文档") < 0);
		// The reference to the old result list is kept, and the loop below reads only a list the
		// refresh replaced, not the one cached before the delete.
		Object shown = cabinet.searchResult;
		cabinet.refresh();
		Wait.waitFor(() -> cabinet.searchResult != shown);
		for (MyFile file : cabinet.searchResult) {
			assertFalse(file.name.equals("项目文档"));
		}
	}

	@Test
	public void searchFindsAFileByNameAndKeepsTheWord() throws IOException {
		SlidingActivity cabinet = uploaded("年度预算表.xls", "预算".getBytes("UTF-8"));
		cabinet.findViewById(R.id.search_btn).performClick();
		SearchFileActivity search = Session.open(Session.nextStarted(SearchFileActivity.class));
		search.findViewById(R.id.search_button).performClick();
		// An empty keyword is refused with a prompt before any search runs.
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.search_input)).setText("预算");
		search.findViewById(R.id.search_button).performClick();
		row(search, "年度预算表.xls");
		// A second search screen must show the earlier keyword first in its history list.
		SearchFileActivity later = Session.open(new Intent(search, SearchFileActivity.class));
		assertEquals("预算", later.historyAdapter.getItem(0));
		((EditText) later.findViewById(R.id.search_input)).setText("没有这个文件");
		later.findViewById(R.id.search_button).performClick();
		// A keyword that matches no file makes the empty view visible.
		Wait.waitFor(() -> later.emptyView.getVisibility() == View.VISIBLE);
	}
}
