/*
 * Runs the photo picker of the compose screens, reached from a new work plan's photo button, on
 * pictures that DeviceImages writes and lists before each test. The pictures fall into two albums:
 * bucket 11 (Camera) and bucket 22 (Screenshots). The picker shows all photos first, then the
 * album list through the message button, then one album. Picked paths come back through a preview
 * with result code 101, and the plan then shows them as attachments. One test uses the album grid
 * directly, and one checks the album list's totals after visiting an album.
 */
package cn.oa.android.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.MainActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.plan.NewPlanActivity;
import cn.oa.android.app.plan.PlanActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.testing.Session;
import cn.oa.android.testing.TestServer;
import cn.oa.android.testing.Wait;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The photo picker of the compose screens, from a new work plan's photo button, under the graphics the start uses.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest {

	@Before
	public void devicePictures() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceImages.install();
	}

	static NewPlanActivity newPlan() {
		// Logs 张三 into the enterprise, opens 工作计划, and starts a new plan from the head view's
		// comment area.
		MainActivity main = Session.open(Session.login(TestServer.ZHANGSAN, TestServer.ENTERPRISE));
		Session.clickTile(Session.homeTiles(main), "工作计划");
		PlanActivity plans = Session.open(Session.nextStarted(PlanActivity.class));
		plans.headView.getCommentLayout().performClick();
		return Session.open(Session.nextStarted(NewPlanActivity.class));
	}

	@Test
	public void photosPickedInAnAlbumReachThePlanAsAttachments() throws IOException {
		File first = DeviceImages.add("Camera", 11, "IMG_0001.png");
		File second = DeviceImages.add("Camera", 11, "IMG_0002.png");
		DeviceImages.add("Screenshots", 22, "Screenshot_1.png");
		NewPlanActivity editor = newPlan();
		editor.findViewById(R.id.new_camera).performClick();
		// The photo button shows a dialog whose item 1 opens the picker. Its first fragment lists
		// all three pictures.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = Session.nextStarted(AttachmentImageListActivity.class);
		AttachmentImageListActivity picker = Session.open(pick);
		PhotoListFragment photos = (PhotoListFragment) picker.getCurrentFragment();
		Wait.waitFor(() -> photos.images.size() == 3);

		// the album list, then the Camera album
		picker.findViewById(R.id.message).performClick();
		// Fragment changes run on the main looper, so it is idled before the new fragment's view
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView albums = (ListView) ((ViewGroup) picker.getCurrentFragment().getView()).getChildAt(0);
		// Three rows for two albums. Row 0 counts every picture, as the last test reads, and row 1
		// opens Camera, which leaves the two bucket 11 photos.
		assertEquals(3, albums.getAdapter().getCount());
		albums.performItemClick(albums.getAdapter().getView(1, null, albums), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Wait.waitFor(() -> photos.images.size() == 2);
		GridView grid = (GridView) photos.getView().findViewById(R.id.gridview);
		for (int i = 0; i < 2; i++) {
			// Each photo is tapped with its own freshly built cell view, so both are counted for
			// bucket 11.
			grid.performItemClick(photos.adapter.getView(i, null, grid), i, i);
		}
		assertEquals(2, picker.getPositionCount(11));
		// the preview of the picked photos, confirmed
		picker.findViewById(R.id.confirm_button).performClick();
		Intent previewed = Session.nextStarted(PhotoPreviewActivity.class);
		PhotoPreviewActivity preview = Session.open(previewed);
		// The preview starts on the first of the two picks.
		assertEquals("1/2", preview.pageCounter.getText().toString());
		preview.findViewById(R.id.confirmButton).performClick();
		// The preview's result is handed back to the picker, which then finishes with 101 and both
		// paths in picPath.
		shadowOf(picker).receiveResult(previewed, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		assertEquals(101, shadowOf(picker).getResultCode());
		assertTrue(shadowOf(picker).getResultIntent().getStringArrayListExtra("picPath").contains(first.getPath()));
		assertTrue(shadowOf(picker).getResultIntent().getStringArrayListExtra("picPath").contains(second.getPath()));

		// The plan editor receives the picker's result, and one attachment view is added for each
		// path.
		shadowOf(editor).receiveResult(pick, 101, shadowOf(picker).getResultIntent());
		LinearLayout attachments = (LinearLayout) editor.findViewById(R.id.receiver_attach_layout);
		Wait.waitFor(() -> attachments.getChildCount() == 2);
	}

	@Test
	public void photosChosenInAnAlbumsGridAreReturned() throws IOException {
		File first = DeviceImages.add("Camera", 11, "IMG_0001.png");
		File second = DeviceImages.add("Camera", 11, "IMG_0002.png");
		Session.login(TestServer.ZHANGSAN);
		// The grid is opened for bucket 11 only, so it shows just the two Camera pictures.
		AttachmentImageGridActivity album = Session.open(new Intent(RuntimeEnvironment.getApplication(), AttachmentImageGridActivity.class).putExtra("dirId", 11));
		GridView grid = (GridView) album.findViewById(R.id.photo_grid);
		// after the day's label and its placeholder
		for (int i = 2; i < 4; i++) {
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		}
		((DetailHeadView) album.findViewById(R.id.detail_head_view)).getRightTextView().performClick(); // 选择图片
		// The head view's right text returns result code 101 with both paths.
		assertEquals(101, shadowOf(album).getResultCode());
		assertTrue(shadowOf(album).getResultIntent().getStringArrayListExtra("picPath").containsAll(Arrays.asList(first.getPath(), second.getPath())));
	}

	@Test
	public void albumListStillCountsEveryPictureAfterAnAlbumWasOpened() throws IOException {
		DeviceImages.add("Camera", 11, "IMG_0001.png");
		DeviceImages.add("Camera", 11, "IMG_0002.png");
		DeviceImages.add("Screenshots", 22, "Screenshot_1.png");
		NewPlanActivity editor = newPlan();
		editor.findViewById(R.id.new_camera).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AttachmentImageListActivity picker = Session.open(Session.nextStarted(AttachmentImageListActivity.class));
		PhotoListFragment photos = (PhotoListFragment) picker.getCurrentFragment();
		Wait.waitFor(() -> photos.images.size() == 3);

		// the Camera album, then back to the album list
		picker.findViewById(R.id.message).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView albums = (ListView) ((ViewGroup) picker.getCurrentFragment().getView()).getChildAt(0);
		albums.performItemClick(albums.getAdapter().getView(1, null, albums), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Wait.waitFor(() -> photos.images.size() == 2);
		// The message button is pressed again, and the list goes back to albums.
		picker.findViewById(R.id.message).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View all = albums.getAdapter().getView(0, null, albums);
		// Row 0 must still say 共有3张, counting every picture and not only the album just opened.
		assertEquals("共有3张", ((TextView) all.findViewById(R.id.fc_list_item_size)).getText().toString());
	}
}
