package cn.oa.android.app.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinSettingTest {

	/** The chosen skin is kept, so the base screens load it once, and the saved text sizes win. */
	@Test
	public void skinChoiceIsKeptAndSavedTextSizesWin() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.getSharedPreferences("OASetting", 0).edit().putInt("ltext", 24).putInt("stext", 12).commit();

		SkinSetting.setSkin(activity, 1);

		assertEquals(1, Skin.skin);
		assertEquals(1, Skin.skinId);
		assertEquals(24f, Skin.largeTextSize, 0f);
		assertEquals(16f, Skin.mediumTextSize, 0f);
		assertEquals(12f, Skin.smallTextSize, 0f);
		assertEquals(0xFF313131, Skin.primaryTextColor);
	}
}
