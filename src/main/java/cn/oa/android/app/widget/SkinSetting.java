/*
 * Applies a UI theme by writing into the static fields of Skin, which views read when they are
 * built. setSkin records the skin number and fills colours, sizes and drawable ids for skin 1. It
 * then lets ChangeTextSize override the sizes from the "OASetting" preferences and setDefaultBg
 * choose the page background. The background is either a bundled drawable picked by skin and
 * screen size, or a user image stored as Base64 under "BGbase64". getBitmap and getBitmapStrBase64
 * convert between these two forms.
 */
package cn.oa.android.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;

import cn.oa.android.app.R;
import cn.oa.android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SkinSetting {
	/**
	 * Last skin passed to setSkin; setDefaultBg reads it to choose the default background.
	 */
	public static int skin;

	public static void setSkin(Context context, int skin) {
		SkinSetting.skin = skin;
		Skin.skin = Skin.skinId = skin;
		Skin.skinCode = 1101;
		// Only skin 1 sets these values; any other number leaves the Skin fields as they were,
		// apart from skin, skinId and skinCode.
		if (SkinSetting.skin == 1) {
			Skin.primaryTextColor = 0xFF313131;
			Skin.lightTextColor = 0xFFFFFFFF;
			Skin.darkTextColor = 0xFF000000;
			Skin.accentTextColor = 0xFF3C96FD;
			Skin.contentTextColor = 0xFF313131;
			Skin.listTextColor = 0xFF313131;
			Skin.dividerColor = 0xFFE3E3E3;
			Skin.deleteIcon = 2130838248;
			// These three sizes are replaced by ChangeTextSize at the end of setSkin.
			Skin.largeTextSize = 20.0f;
			Skin.smallTextSize = 14.0f;
			Skin.mediumTextSize = 16.0f;
			Skin.stateOn = 1;
			Skin.stateOff = 0;
			Skin.blueButtonNormal = 2130838666;
			Skin.actionMenuBackground = 2130838295;
			Skin.blueButtonPressed = 2130838670;
			Skin.blueButtonSelected = 2130838671;
			Skin.orangeButtonNormal = 2130838605;
			Skin.redButtonPressed = 2130838608;
			Skin.yellowButtonNormal = 2130838617;
			Skin.cancelButtonSelected = 2130838620;
			Skin.pushUpOutAnim = 2130903401;
			Skin.pushUpInAnim = 2130903400;
			Skin.bottomOutAnim = 2130903294;
			Skin.bottomInAnim = 2130903289;
			Skin.fadeOutAnim = 2130903285;
			Skin.pushTopOutAnim = 2130903384;
			Skin.headButtonBackground = R.drawable.head_button_bg;
			Skin.contentBackground = new ColorDrawable(0xFFF6F3EB);
			Skin.pageBackground = new ColorDrawable(0xFFF6F3EB);
			Skin.backButtonPressed = 2130837818;
			Skin.backButton = 2130837782;
			Skin.headRightButton = R.drawable.skin_title_background;
			Skin.greenButtonNormal = 2130838662;
			Skin.faceInputButton = 2130838227;
			Skin.speakInputButton = 2130838231;
			Skin.keyboardInputButton = 2130838229;
			Skin.moreInputButton = 2130838228;
			Skin.fadeInAnim = 2130903185;
			Skin.orangeButtonPressed = 2130838611;
			Skin.purpleButtonNormal = 2130838633;
			Skin.redButtonDefault = 2130838636;
			Skin.highlightButtonPressed = 2130838670;
			Skin.highlightButtonSelected = 2130838671;
			Skin.deleteButton = 2130837585;
			Skin.keyboardButton = 2130837586;
			Skin.topTabBackground = 2130837595;
			Skin.defaultHeadPhoto = 2130838166;
			Skin.changeIcon = 2130838163;
			Skin.groupIconSelector = 2130838180;
			Skin.tabBackground = null;
			Skin.hintTextColor = 0xFFB3B3B3;
			Skin.newBackButton = 2130837880;
			Skin.noticeIcon = 2130837512;
			Skin.addIcon = 2130838174;
			Skin.voiceIcon = 2130838450;
			Skin.emailIcon = 2130837537;
			Skin.commentIcon = 2130838313;
			Skin.officeTabIcon = 2130837789;
			Skin.newsTabIcon = 2130837790;
			Skin.contactTabIcon = 2130838585;
			Skin.meetingTabIcon = 2130837815;
			Skin.mailTabIcon = 2130837791;
			Skin.signatureTabIcon = 2130837800;
			Skin.moreTabIcon = 2130837647;
			Skin.taskTabIcon = 2130837989;
			Skin.billTabAll = 2130838021;
			Skin.billTabSign = 2130838022;
			Skin.billTabDone = 2130837995;
			Skin.treeTitleBackground = 2130838096;
			Skin.submitBarBackground = 2130838093;
			Skin.headerColor = 0xFFFFFFFF;
			Skin.secondaryTextColor = 0xFF494C55;
			Skin.tertiaryTextColor = 0xFF99D3EE;
			Skin.titleTextSize = 24;
			Skin.headerTextSize = 19;
			Skin.subtitleTextSize = 18;
			Skin.captionTextSize = 12;
			Skin.bodyTextSize = 14;
			Skin.tinyTextSize = 11;
			Skin.noteTextSize = 13;
			Skin.titleColor = 0xFF1572DB;
			Skin.subtitleColor = 0xFF494C55;
			Skin.labelColor = 0xFF3B3BED;
			Skin.valueColor = 0xFF122781;
			Skin.headBackground = R.drawable.skin_head_background;
			Skin.headButton = 2130837582;
			Skin.rowBackgroundColor = 0xFFF8F8F8;
			Skin.cornerFirstBackground = R.drawable.bottom_lay_background;
			Skin.cornerLastBackground = 2130837577;
			Skin.cornerMiddleBackground = 2130837585;
			Skin.cornerSingleBackground = 2130837584;
			Skin.cornerMiddleLeftBackground = R.drawable.bottom_lay_edit;
			Skin.cornerMiddleRightBackground = R.drawable.bottom_lay_delete;
			Skin.rightBottomColorRes = 2131099669;
			Skin.rightTabColorRes = 2131099718;
			Skin.titleBackground = R.drawable.skin_title_background;
			Skin.separatorColor = 0xFFEDEDED;
			Skin.itemTextSize = 16;
			Skin.itemDetailTextSize = 14;
			Skin.chatBackground = 2130838221;
			Skin.chatPressedBackground = 2130838224;
			Skin.panelColor = 0xFFF7F7F7;
			Skin.panelTextColor = 0xFFFFFFFF;
		}

		// This call must follow the skin block so that stored sizes win over the skin's own. The
		// context must be an Activity because setDefaultBg casts it.
		ChangeTextSize(context);
		setDefaultBg(context);
	}

	public static void ChangeTextSize(Context context) {
		// Mode 0 is Context.MODE_PRIVATE. With nothing stored, the sizes fall back to 14, 16 and
		// 20, the same values skin 1 sets.
		SharedPreferences preferences = context.getSharedPreferences(
				"OASetting", 0);
		int stext, mtext, ltext;
		stext = preferences.getInt("stext", 14);
		mtext = preferences.getInt("mtext", 16);
		ltext = preferences.getInt("ltext", 20);
		Skin.largeTextSize = ltext;
		Skin.smallTextSize = stext;
		Skin.mediumTextSize = mtext;
	}

	public static void setDefaultBg(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// These are pixel sizes in the current orientation, so landscape 800x480 fails the
		// 800-pixel height test below and gets the plain colour.
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		SharedPreferences preferences = context.getSharedPreferences(
				"OASetting", 0);
		String bg = preferences.getString("BGbase64", "");
		// An empty string means no custom background has been saved.
		if (bg.equals("")) {
			// Skins other than 0 and 1 keep whatever pageBackground was already set.
			if (skin == 0) {
				Skin.pageBackground = context.getResources().getDrawable(R.drawable.page_background);
			} else if (skin == 1) {
				// Example: a 480x854 screen gets the large image, while a 320x480 screen gets the
				// flat colour.
				if (screenWidth < 480 || screenHeight < 800) {
					Skin.pageBackground = new ColorDrawable(0xFFF6F3EB);
				} else {
					Skin.pageBackground = context.getResources().getDrawable(
							R.drawable.page_background_large);
				}
			}

		} else {
			// A string that does not decode to an image gives a null bitmap here.
			Bitmap bitmap = getBitmap(bg);
			Skin.pageBackground = new BitmapDrawable(bitmap);
		}
	}

	/**
	 * Returns null when Base64 decoding throws IOException, or when the bytes don't form an image
	 * that BitmapFactory can read.
	 */
	public static Bitmap getBitmap(String bitmapStrBase64) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray = cn.oa.android.util.Base64
					.decode(bitmapStrBase64.getBytes());
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static String getBitmapStrBase64(Bitmap bitmap) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// Encoded as JPEG at quality 80, so any transparency is lost.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bout);
		// The input bitmap is recycled here, so callers must not draw or reuse it after this call.
		bitmap.recycle();
		System.gc();
		String str = cn.oa.android.util.Base64.encodeBytes(bout.toByteArray());

		return str;
	}
}
