/*
 * Fetches the official announcements in the background, builds one inflated page per announcement
 * and pages through them with a ViewPager and previous and next buttons. The fetch result handler
 * fills the shared pages list that ViewPagerAdapter reads, sets pageCount and then notifies the
 * adapter. Swipes and button presses both keep currentPage, the button images and the header
 * position text in step with startPage and pageCount. The operate button either sends a remind
 * request for announcementId when the check box is ticked, or goes straight to MainActivity
 * reusing this activity's intent.
 */
package cn.oa.android.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiCredentialsException;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.error.ApiParseException;
import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.OfficialInfo;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.GetAttachment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

public class OfficialAnnouncementActivity extends BaseActivity {
	ViewPager viewPager;
	DetailHeadView headView;
	Button prevButton, nextButton, operateButton;
	LinearLayout checkLayout;
	CheckBox checkBox;
	View currentView;
	/**
	 * currentPage is the visible index and pageCount the number of pages built; both stay 0 until
	 * the fetch result arrives.
	 */
	int currentPage, pageCount;
	private int startPage = 0; // 第一页的下标
	List<View> pages;
	ViewPagerAdapter pagerAdapter;
	/**
	 * True until the first result is handled, so the boundary toasts are held back during that
	 * initial button update and only appear on later button presses.
	 */
	boolean initialized = true;
	// 标题，时间，内容，附件，id
	String title, createTime, content, attachments, announcementId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_official_announcement);
		// 实例化ui
		headView = (DetailHeadView) findViewById(R.id.announcement_head);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		prevButton = (Button) findViewById(R.id.btnPrev);
		nextButton = (Button) findViewById(R.id.btnNext);
		operateButton = (Button) findViewById(R.id.btnOperate);
		checkLayout = (LinearLayout) findViewById(R.id.llChk);
		checkBox = (CheckBox) findViewById(R.id.chkRemind);

		// 标题不设置按钮
		headView.hideCommentLayout();
		// The adapter holds this same list, so adding views to it and calling notifyDataSetChanged
		// is how pages appear.
		pages = new ArrayList<View>();
		pagerAdapter = new ViewPagerAdapter(pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		prevButton.setOnClickListener(new PageUpDownOnClickListener());
		nextButton.setOnClickListener(new PageUpDownOnClickListener());
		operateButton.setOnClickListener(new OperateLoginOnClickListener());
		viewPager.setCurrentItem(currentPage);
		checkLayout.setOnClickListener(new CheckBoxListener());
		// 获取数据
		new getAnnouncementInfoTask().c();
	}

	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// Called by the ViewPager on swipes and when setCurrentItem changes the page. Example with
		// pageCount 3: position 0 disables previous, position 2 disables next, and position 1
		// enables both.
		public void onPageSelected(int position) {
			currentPage = position;
			resetTextAndDrawable();
			if (currentPage <= startPage) {
				prevButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_prev_disabled));
			} else {
				prevButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_prev));
			}
			if (currentPage >= pageCount - 1) {
				nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_next_disabled));
			} else {
				nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_next));
			}
		}
	};

	/**
	 * Example: index 1 of 3 pages shows the official_announcement string followed by "(2/3)"; with
	 * one page or none only the bare string is shown.
	 */
	private void resetTextAndDrawable() {
		// 右上角提示
		if (pageCount <= 1) {
			headView.setRightTextRes(R.string.official_announcement);
		} else {
			headView.setRightText(getString(R.string.official_announcement) + "("+ (currentPage + 1) + "/" + pageCount + ")");
		}
	}

	private class PageUpDownOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnPrev:
				// currentPage is kept within startPage to pageCount - 1, so pressing previous on
				// the first page stays there and, after the first load, only shows the toast.
				if (currentPage > startPage) {
					currentPage--;
				}
				if (currentPage <= startPage) {
					if (!initialized)
						Toast.makeText(OfficialAnnouncementActivity.this, "已经是第一条公告了", Toast.LENGTH_SHORT)
								.show();
					prevButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_prev_disabled));
				} else {
					prevButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_prev));
				}
				if (currentPage >= pageCount - 1) {
					if (!initialized)
						Toast.makeText(OfficialAnnouncementActivity.this, "已经是最后一条公告了", Toast.LENGTH_SHORT)
								.show();
					nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_next_disabled));
				} else {
					nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_next));
				}
				viewPager.setCurrentItem(currentPage);
				resetTextAndDrawable();
				break;
			case R.id.btnNext:
				// Same bound on the other side: with pageCount 3 and currentPage 2, next keeps 2
				// and reports the last announcement.
				if (currentPage < pageCount - 1) {
					currentPage++;
				}
				if (currentPage <= startPage) {
					if (!initialized)
						Toast.makeText(OfficialAnnouncementActivity.this, "已经是第一条公告了", Toast.LENGTH_SHORT)
								.show();
					prevButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_prev_disabled));
				} else {
					prevButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_prev));
				}
				if (currentPage >= pageCount - 1) {
					if (!initialized)
						Toast.makeText(OfficialAnnouncementActivity.this, "已经是最后一条公告了", Toast.LENGTH_SHORT)
								.show();
					nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_next_disabled));
				} else {
					nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_next));
				}
				viewPager.setCurrentItem(currentPage);
				resetTextAndDrawable();
				break;
			}
		}

	}

	private class OperateLoginOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// With the box ticked, the remind task chooses the next screen; otherwise MainActivity
			// opens at once with this activity's own intent and extras.
			if (checkBox.isChecked()) {
				new remindOfficialAnnouncementTask().c();
			} else {
				Intent intent = getIntent();
				intent.setClass(OfficialAnnouncementActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
			}
		}
	}

	/**
	 * Its a() override shows a progress message, a(Object...) returns fetchAnnouncement's group,
	 * and a(Object) builds the pages from that group or handles the failure.
	 */
	class getAnnouncementInfoTask extends AsyncTask {

		/**
		 * Stays 0 unless fetchAnnouncement caught an ApiException; the handler reads it only when
		 * the group is null.
		 */
		private int errorCode;

		@Override
		protected final void a() {
			super.a();
			showProgress("正在获取官方公告详情...");
		}

		@Override
		protected final Object a(Object... params) {
			return fetchAnnouncement();
		}

		@Override
		protected final void a(Object result) {
			Group<OfficialInfo> announcementGroup = (Group<OfficialInfo>) result;
			super.a(announcementGroup);
			dismissProgress();
			if (announcementGroup != null) {
				// pageCount must be set before resetTextAndDrawable and the button checks below,
				// since they compare against it.
				pageCount = announcementGroup.size();
				resetTextAndDrawable();
				if (currentPage <= startPage) {
					if (!initialized)
						Toast.makeText(OfficialAnnouncementActivity.this, "已经是第一条公告了", Toast.LENGTH_SHORT)
								.show();
					prevButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_prev_disabled));
				} else {
					prevButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_prev));
				}
				if (currentPage >= pageCount - 1) {
					if (!initialized)
						Toast.makeText(OfficialAnnouncementActivity.this, "已经是最后一条公告了", Toast.LENGTH_SHORT)
								.show();
					nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_next_disabled));
				} else {
					nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.announcement_next));
				}
				// From here on, the paging buttons show the boundary toasts.
				initialized = false;
				// Title and content go through Html.fromHtml twice. The first pass turns escaped
				// entities into markup text, e.g. "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>", and
				// the second pass renders it.
				for (int i = 0; i < pageCount; i++) {
					// Each page is a freshly inflated item view; its title, content and attachment
					// sections are made visible only when their text is non-null and non-empty.
					currentView = getLayoutInflater().inflate(R.layout.item_official_announcement, null);
					LinearLayout title_layout = (LinearLayout) currentView.findViewById(R.id.llTitle);
					title = announcementGroup.get(i).title;
					createTime = announcementGroup.get(i).createTime;
					announcementId = announcementGroup.get(0).announcementid;
					if (title != null && !title.equals("")) {
						title_layout.setVisibility(View.VISIBLE);
						TextView title_tv = (TextView) currentView.findViewById(R.id.tvTitle);
						TextView time_tv = (TextView) currentView.findViewById(R.id.tvTime);
						title_tv.setText(Html.fromHtml(Html.fromHtml(title).toString()));
						time_tv.setText(createTime);
					}

					LinearLayout content_layout = (LinearLayout) currentView.findViewById(R.id.llContent);
					content = announcementGroup.get(i).officialInfo;
					if (content != null && !content.equals("")) {
						content_layout.setVisibility(View.VISIBLE);
						TextView content_tv = (TextView) currentView.findViewById(R.id.tvContent);
						content_tv.setText(Html.fromHtml(Html.fromHtml(content).toString()));
					}
					LinearLayout affix_layout = (LinearLayout) currentView.findViewById(R.id.llAffix);
					attachments = announcementGroup.get(i).attachments;
					if (attachments != null && !attachments.equals("")) {
						affix_layout.setVisibility(View.VISIBLE);
						LinearLayout attachments_layout = (LinearLayout) currentView.findViewById(R.id.llAtt);

						if (attachments != null && !attachments.equals("")
								&& !attachments.equals("0")) {
							// An attachments value of "0" is skipped; any other value is loaded by
							// GetAtts into this page's attachment layout.
							new GetAtts(attachments, OfficialAnnouncementActivity.this,attachments_layout).execute();
						}
					}
					// Pages are added in group order, so page i shows announcement i.
					pages.add(currentView); // 添加每个页面
				}
				pagerAdapter.notifyDataSetChanged(); // 刷新页面
			} else {
				// A null group with error code 1001 goes on to MainActivity; any other failure,
				// including non-API errors that leave errorCode at 0, shows the load-failed
				// dialog.
				if (errorCode == 1001) {
					Intent intent = getIntent();
					intent.setClass(OfficialAnnouncementActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
				} else {
					MyDialog.ShowDialog(OfficialAnnouncementActivity.this, findViewById(R.id.root), getString(R.string.load_failed));
				}
			}
		}

		private Group<OfficialInfo> fetchAnnouncement() {
			// Each caught exception is printed and leaves the result null; only ApiException also
			// records its error code, so the handler can tell that case apart.
			final ApiClient api = app.getApiClient();
			Group<OfficialInfo> announcementGroup = null;
			try {
				announcementGroup = api.listOfficials(app.getUserNo(),app.getEnterpriseNo());
			} catch (ApiCredentialsException e) {
				e.printStackTrace();
			} catch (ApiParseException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				errorCode = e.getErrorCode();
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return announcementGroup;
		}

	}

	class remindOfficialAnnouncementTask extends AsyncTask {

		private int errorCode;

		@Override
		protected final Object a(Object... params) {
			return remindAnnouncement();
		}

		@Override
		protected final void a(Object result) {
			ResultInfo remindAnnouncement = (ResultInfo) result;
			super.a(remindAnnouncement);
			// A non-null result and error code 1010 both end on MainActivity and differ only in
			// the toast; any other failure keeps the user here with a dialog.
			if (errorCode == 1010
					|| remindAnnouncement != null) {
				if (errorCode == 1010)
					Toast.makeText(OfficialAnnouncementActivity.this, "设置不成功", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(OfficialAnnouncementActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				Intent intent = getIntent();
				intent.setClass(OfficialAnnouncementActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
			} else {
				MyDialog.ShowDialog(OfficialAnnouncementActivity.this, findViewById(R.id.root), getString(R.string.announcement_remind_failed));
			}
		}

		private ResultInfo remindAnnouncement() {
			final ApiClient api = app.getApiClient();
			ResultInfo remindAnnouncement = null;
			try {
				remindAnnouncement = api.remindOfficialAnnouncement(app.getUserNo(), app.getEnterpriseNo(),announcementId);
			} catch (ApiCredentialsException e) {
				e.printStackTrace();
			} catch (ApiParseException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				errorCode = e.getErrorCode();
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return remindAnnouncement;
		}

	}

	private class CheckBoxListener implements
			android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Tapping anywhere on the row toggles the check box, so taps beside the box also
			// change it.
			checkBox.setChecked(!checkBox.isChecked());
		}

	}

	/**
	 * Passes its arguments unchanged to GetAttachment, and showAttachments only delegates to the
	 * superclass.
	 */
	class GetAtts extends GetAttachment {

		public GetAtts(String attIds, Activity activity, LinearLayout layout) {
			super(attIds, activity, layout);
		}

		@Override
		protected final void showAttachments(Group<AttachmentInfo> attachments) {
			super.showAttachments(attachments);
		}

	}

	private class ViewPagerAdapter extends PagerAdapter {
		List<View> pages;

		/**
		 * Keeps the caller's list instance, so views the activity adds to pages show up after
		 * notifyDataSetChanged.
		 */
		public ViewPagerAdapter(List pages) {
			this.pages = pages;
		}

		@Override
		public final int getCount() {
			return pages.size();
		}

		// 是否是同一个页面
		@Override
		public final boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns each page view as its own key, so an identity comparison
			// matches a view to its key.
			return view == object;
		}

		@Override
		public final void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		/**
		 * Adds the stored page view at child index 0 and returns it as the key; destroyItem
		 * removes that same view, so pages are reused rather than inflated again.
		 */
		@Override
		public final Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position), 0);
			return pages.get(position);
		}
	}

}
