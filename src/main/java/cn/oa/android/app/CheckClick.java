/*
 * Handles a tap on one of the three text-size rows of FrontSettingActivity. It ticks only the
 * matching check box and stores the size label plus three sizes in the "OASetting" preferences. It
 * then applies them through SkinSetting and closes the screen with result code 11.
 */
package cn.oa.android.app;

import android.content.SharedPreferences;
import android.view.View;

import cn.oa.android.app.widget.SkinSetting;

class CheckClick implements View.OnClickListener {

	final FrontSettingActivity activity;

	CheckClick(FrontSettingActivity actv) {
		activity =actv;
	}

	@Override
	public void onClick(View view) {
		// This is the same preference file and "textsize" key that FrontSettingActivity reads when
		// it opens, so the label saved here decides which box is ticked next time.
		SharedPreferences sp = activity.getSharedPreferences("OASetting", activity.MODE_PRIVATE);
		if(view.getId()==R.id.smallTextLayout){
			activity.mediumTextCheck.setChecked(false);
			activity.largeTextCheck.setChecked(false);
			activity.smallTextCheck.setChecked(true);
			sp.edit().putString("textsize", "小字体").commit();
			// The three stored sizes move together with each choice: small stores 14/16/20, medium
			// 16/18/22 and large 18/20/24 under "stext", "mtext" and "ltext".
			sp.edit().putInt("stext", 14).commit();
			sp.edit().putInt("mtext", 16).commit();
			sp.edit().putInt("ltext", 20).commit();
			SkinSetting.ChangeTextSize(activity);
		}else if(view.getId()==R.id.mediumTextLayout){
			activity.smallTextCheck.setChecked(false);
			activity.largeTextCheck.setChecked(false);
			activity.mediumTextCheck.setChecked(true);
			sp.edit().putString("textsize", "中字体").commit();
			sp.edit().putInt("stext", 16).commit();
			sp.edit().putInt("mtext", 18).commit();
			sp.edit().putInt("ltext", 22).commit();
			SkinSetting.ChangeTextSize(activity);
		}else if(view.getId()==R.id.largeTextLayout){
			activity.smallTextCheck.setChecked(false);
			activity.mediumTextCheck.setChecked(false);
			activity.largeTextCheck.setChecked(true);
			sp.edit().putString("textsize", "大字体").commit();
			sp.edit().putInt("stext", 18).commit();
			sp.edit().putInt("mtext", 20).commit();
			sp.edit().putInt("ltext", 24).commit();
			SkinSetting.ChangeTextSize(activity);
		}
		// This runs for any clicked view, even one that matches no branch, so the screen always
		// finishes with result 11.
		activity.setResult(11);
		activity.finish();
		activity.overridePendingTransition(R.anim.miu_in_,
				R.anim.miu_out_right);
	}
	

}
