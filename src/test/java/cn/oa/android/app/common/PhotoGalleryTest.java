/*
 * Opens PhotoGalleryActivity directly on three picture files and checks that the index bar reads
 * the page, counted from one, over the total, as pages change. It also checks that the back button
 * finishes the screen.
 */
package cn.oa.android.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.oa.android.testing.Session;
import cn.oa.android.app.R;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The full-screen gallery a check-in record's photos open in (check.CheckRecordListAdapter).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {

	@Test
	public void galleryCountsThePhotosItSwipesThroughAndClosesOnBack() throws IOException {
		// External storage is marked mounted before DeviceImages writes files under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DeviceImages.install();
		ArrayList<String> photos = new ArrayList<String>();
		for (int i = 1; i <= 3; i++) {
			photos.add(DeviceImages.add("Camera", 11, "IMG_000" + i + ".png").getPath());
		}
		PhotoGalleryActivity gallery = Session.open(new Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity.class)
				.putStringArrayListExtra("photoList", photos).putExtra("position", 1));
		TextView counter = (TextView) gallery.findViewById(R.id.indexBar);
		assertEquals("2/3", counter.getText().toString());
		((ViewPager) gallery.findViewById(R.id.pager)).setCurrentItem(2);
		assertEquals("3/3", counter.getText().toString());
		gallery.findViewById(R.id.backButton).performClick();
		assertTrue(gallery.isFinishing());
	}
}
