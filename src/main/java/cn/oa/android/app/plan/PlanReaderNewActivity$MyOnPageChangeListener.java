/*
 * Reacts to page changes in the four-page pager. For the new page, it points the activity's remind
 * layout and text at that page's views and gives the text a fresh tap listener. It shows or hides
 * the remind row by visit type, page and the viewer's role: owner, admin or, for meetings, host.
 * It then slides the cursor from the old page to the new one and marks the matching tab. The
 * activity's currentPage holds the last page, so the next slide starts from there.
 */
package cn.oa.android.app.plan;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;

public class PlanReaderNewActivity$MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

	final PlanReaderNewActivity activity;
	/**
	 * The cursor moves this far per page. Worked example: a 720 px screen with 4 columns gives
	 * tabWidth 240 and tabOffset (180 - 240) / 2 = -30, so slideWidth is 180, one column. With 3
	 * columns, the offset is 0 and slideWidth is 240.
	 */
	int slideWidth;
	int pageStep;

	public PlanReaderNewActivity$MyOnPageChangeListener(PlanReaderNewActivity activity) {
		this.activity = activity;
		slideWidth = activity.tabOffset * 2 + activity.tabWidth;
		pageStep = slideWidth * 2;
	}

	// 页卡事件
	@Override
	public final void onPageSelected(int position) {
		// With three columns, page 3 changes nothing: no remind row, cursor or tab update.
		if (activity.columnCount == 3 && position == 3) {
			
		}else{
			if(position == 0){
				activity.remindLayout = (LinearLayout)activity.pageView1.findViewById(R.id.ll_reminder);
				activity.remindText = (TextView)activity.pageView1.findViewById(R.id.unremind_users);
			}else if(position == 1){
				activity.remindLayout = (LinearLayout)activity.pageView2.findViewById(R.id.ll_reminder);
				activity.remindText = (TextView)activity.pageView2.findViewById(R.id.unremind_users);
			}else if(position == 2){
				activity.remindLayout = (LinearLayout)activity.pageView3.findViewById(R.id.ll_reminder);
				activity.remindText = (TextView)activity.pageView3.findViewById(R.id.unremind_users);
			}else if(position == 3){
				activity.remindLayout = (LinearLayout)activity.pageView4.findViewById(R.id.ll_reminder);
				activity.remindText = (TextView)activity.pageView4.findViewById(R.id.unremind_users);
			}
			// remindText now refers to the new page's view, which needs its own tap listener.
			activity.remindText.setOnClickListener(new PlanReaderNewActivity$MyClickListener(activity));
			// For news, the remind row appears on page 0 only for the author or an admin, and
			// other pages hide it.
			if(position == 0 && "news".equals(activity.visitType) && (activity.app.getUserNo() == activity.newsUserNo || UserPermission.isAdmin(activity))){
				activity.remindLayout.setVisibility(View.VISIBLE);
				activity.remindText.setText("再次提醒未阅人员");
			}else if(position != 0 && "news".equals(activity.visitType)){
				activity.remindLayout.setVisibility(View.GONE);
			}
			// For meetings, page 0 offers the confirm-again label and page 1 the notify-attendance
			// label. Both are shown only to the creator, an admin, or a viewer whose name equals
			// the host name.
			if(position == 0 && "meeting".equals(activity.visitType) && (activity.app.getUserNo() == activity.meetingUserNo || UserPermission.isAdmin(activity) || activity.app.getUserInfo().getUserName().equals(activity.meetingInfo.getHostname()))){
				activity.remindLayout.setVisibility(View.VISIBLE);
				activity.remindText.setText("再次提示确认");
			}else if(position == 1 && "meeting".equals(activity.visitType) && (activity.app.getUserNo() == activity.meetingUserNo || UserPermission.isAdmin(activity) || activity.app.getUserInfo().getUserName().equals(activity.meetingInfo.getHostname()))){
				activity.remindLayout.setVisibility(View.VISIBLE);
				activity.remindText.setText("再次通知到会");
			}else if(position != 0 && "news".equals(activity.visitType) && position != 1){
				activity.remindLayout.setVisibility(View.GONE);
			}
			Animation animation = null;
			// Worked example: moving from page 0 to page 2 with slideWidth 240 shifts x from 0 to
			// 480 over 300 ms. Fill-after keeps the cursor at the end position.
			animation = new TranslateAnimation(slideWidth * activity.currentPage, slideWidth * position, 0, 0);
			// currentPage is updated only after the animation is built, because the start x needs
			// the old page.
			activity.currentPage = position;
			animation.setFillAfter(true);
			animation.setDuration(300);
			activity.cursorImage.startAnimation(animation);
			switch (position) {
			case 0:
				activity.tabButton1.setSelected(true);
				activity.tabButton2.setSelected(false);
				activity.tabButton3.setSelected(false);
				activity.tabButton4.setSelected(false);
				break;
			case 1:
				activity.tabButton1.setSelected(false);
				activity.tabButton2.setSelected(true);
				activity.tabButton3.setSelected(false);
				activity.tabButton4.setSelected(false);
				break;
			case 2:
				activity.tabButton1.setSelected(false);
				activity.tabButton2.setSelected(false);
				activity.tabButton3.setSelected(true);
				activity.tabButton4.setSelected(false);
				break;
			case 3:
				activity.tabButton1.setSelected(false);
				activity.tabButton2.setSelected(false);
				activity.tabButton3.setSelected(false);
				activity.tabButton4.setSelected(true);
				break;
			}
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

}
