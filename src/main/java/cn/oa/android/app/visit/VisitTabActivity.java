/*
 * Hosts the visit records in three tabs, all built from MyRecorderListFragment, each paired with a
 * navigation key and title. Users with create permission on the visit module get a header button
 * that opens a small popup with two options, each starting NewServiceActivity for a result with a
 * different "newType". That screen's result either jumps to the first tab or reloads the current
 * one. Analytics calls follow resume and pause, and onStop closes the popup if it was ever
 * created.
 */
package cn.oa.android.app.visit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.NewBaseTabActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.TabBottomListener;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

public class VisitTabActivity extends NewBaseTabActivity {
	PopupWindow popupWindow;
	int selectedTab ;
	View popupView;// 弹出框对象
	TextView firstOptionView;// 弹出框对象
	TextView secondOptionView;// 弹出框对象
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<Navigation> navigations = new ArrayList<Navigation>();
		navigations.add(new Navigation("myrecord", "我的记录"));
		navigations.add(new Navigation("myread", "我的批阅"));
		navigations.add(new Navigation("otherrecord", "同事记录"));
		@SuppressWarnings("rawtypes")
		Class[] fragments = { MyRecorderListFragment.class, MyRecorderListFragment.class, MyRecorderListFragment.class };
		this.selectedTab = 0;
		this.tabLayout.setTabBottomListener(new TabBottomListener() {

			@Override
			public final void onTabSelected(int position) {
				selectedTab = position;
				switchTo(position);
			}
		});
		setNavigation(navigations, this.selectedTab, fragments);
		switchTo(selectedTab);
		this.headView2 = (DetailHeadView) super.findViewById(R.id.head_view);
		RelativeLayout myCommentLayout = (RelativeLayout) headView2
				.findViewById(R.id.commentbtn);
		if (UserPermission
				.hasCreatePermission(VisitTabActivity.this, AppModule.Module.VISIT)) {
			headView2.setReplyTextAndIcon(R.string.visit_add, R.drawable.visit_add);
			myCommentLayout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v,
						MotionEvent event) {
					// The popup is inflated on the first touch and then reused; the option views,
					// their listeners and the window settings are applied again on every touch.
					if (popupWindow == null) {
						LayoutInflater inflater = LayoutInflater.from(VisitTabActivity.this);
						int popupWidth = UiUtil.dip2px(VisitTabActivity.this, 80);
						popupView = inflater.inflate(R.layout.visit_service_popwindow, null);
						popupWindow = new PopupWindow(popupView, popupWidth, LayoutParams.WRAP_CONTENT);
					}
					firstOptionView = (TextView) popupView.findViewById(R.id.img_and_text);
					firstOptionView.setBackgroundResource(R.drawable.popup_item_bg);// 设置item样式
					secondOptionView = (TextView) popupView.findViewById(R.id.text_view);
					secondOptionView.setBackgroundResource(R.drawable.popup_item_bg);

					firstOptionView.setOnClickListener(popupClickListener);
					secondOptionView.setOnClickListener(popupClickListener);
					// Focus, outside-touch and a non-null background together let a touch outside
					// the popup close it.
					popupWindow.setFocusable(true);
					popupWindow.setOutsideTouchable(true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int screenWidth = manager.getDefaultDisplay().getWidth();
					int screenHeight = manager.getDefaultDisplay().getHeight();
					// The popup's top-left corner is placed at one tenth of the width from the
					// right edge and one eighth of the height from the top; on a 1080x1920 screen
					// that is x 972, y 240.
					int distanceW = screenWidth / 10;
					int distanceH = screenHeight / 8;
					popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, screenWidth - distanceW,
						distanceH);
					// Returning true consumes the touch, so the button layout's own handling does
					// not run.
					return true;
				}
			});
		}
		else {
			headView2.hideCommentLayout();
		}
	}
	
	//点击弹出框里的item
	OnClickListener popupClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(VisitTabActivity.this, NewServiceActivity.class);
			// The first option sends newType 1 and the second sends 0, both under request code
			// 100.
			if(view.getId() == R.id.img_and_text){
				intent.putExtra("newType", 1);
				startActivityForResult(intent,100);
			}
			if(view.getId() == R.id.text_view){
				intent.putExtra("newType", 0);
				startActivityForResult(intent,100);
			}
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		}
	};
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 matches the popup's launch; result 99 moves to the first tab. Result 199
		// reloads the current tab whatever the request code.
		if(requestCode == 100 && resultCode == 99){
			selectTab(0, 0);
		}
		if(resultCode == 199){
			reloadCurrent();
		}
    }
	private DetailHeadView headView2;

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics calls are made only above API level 7.
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	protected void onStop() {
		super.onStop();
		// Still null if the button was never touched.
		if (this. popupWindow != null) {
			popupWindow.dismiss();
		}

	}
	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}
}
