package cn.oa.android.app;

import android.content.SharedPreferences;
import android.view.View;

import cn.oa.android.app.widget.SkinSetting;

class CheckClick implements View.OnClickListener {

	final FrontSettingActivity activity1;

	CheckClick(FrontSettingActivity actv) {
		activity1 =actv;
	}

	@Override
	public void onClick(View view) {
		SharedPreferences sp = activity1.getSharedPreferences("OASetting", activity1.MODE_PRIVATE);
		if(view.getId()==R.id.smallTextLayout){
			activity1.mediumTextCheck.setChecked(false);
			activity1.largeTextCheck.setChecked(false);
			activity1.smallTextCheck.setChecked(true);
			sp.edit().putString("textsize", "小字体").commit();
			sp.edit().putInt("stext", 14).commit();
			sp.edit().putInt("mtext", 16).commit();
			sp.edit().putInt("ltext", 20).commit();
			SkinSetting.ChangeTextSize(activity1);
		}else if(view.getId()==R.id.mediumTextLayout){
			activity1.smallTextCheck.setChecked(false);
			activity1.largeTextCheck.setChecked(false);
			activity1.mediumTextCheck.setChecked(true);
			sp.edit().putString("textsize", "中字体").commit();
			sp.edit().putInt("stext", 16).commit();
			sp.edit().putInt("mtext", 18).commit();
			sp.edit().putInt("ltext", 22).commit();
			SkinSetting.ChangeTextSize(activity1);
		}else if(view.getId()==R.id.largeTextLayout){
			activity1.smallTextCheck.setChecked(false);
			activity1.mediumTextCheck.setChecked(false);
			activity1.largeTextCheck.setChecked(true);
			sp.edit().putString("textsize", "大字体").commit();
			sp.edit().putInt("stext", 18).commit();
			sp.edit().putInt("mtext", 20).commit();
			sp.edit().putInt("ltext", 24).commit();
			SkinSetting.ChangeTextSize(activity1);
		}
		activity1.setResult(11);
		activity1.finish();
		activity1.overridePendingTransition(R.anim.miu_in_,
				R.anim.miu_out_right);
	}
	

}
