/*
 * Teleconference list screen. When the user may use teleconferences, it shows the cached first
 * page at once and then starts a network refresh whose callback replaces the list; paging,
 * pull-to-refresh and a return from NewTelActivity all go through TelActivity$LoadTelList. Without
 * access it shows a message containing a customer-service number instead. Inner callbacks share
 * the list, paging state, cache and views through fields.
 */
package cn.oa.android.app.teleconference;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.parsers.json.TelParser;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.TelInfo;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyListView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.ACache;
import cn.oa.android.util.JSONUtils;

import com.cnzz.mobile.android.sdk.MobileProbe;

import org.json.JSONException;
import org.json.JSONObject;

public class TelActivity extends BaseActivity {
	/**
	 * Shared by the adapter, the click handler and the load callback. It is replaced by the cached
	 * data in onCreate and cleared or appended to by each load.
	 */
	Group<TelInfo> teleInfos;
	RelativeLayout emptyView;
	private TextView emptyText;
	TelActivity$MyAdapter adapter;
	/**
	 * The page to request next: reset to 1 by refresh and by a return from NewTelActivity, and
	 * incremented when the last item becomes visible.
	 */
	int pageNo = 1;
	int pageSize = 10;
	MyListView listView;

	/**
	 * Total item count reported by the server; -1 until cached data or a response sets it.
	 */
	int msgCount = -1;
	/**
	 * Comes from page 1's data, whether from the cache or a response, and is sent with every page
	 * request.
	 */
	String nowTime = "";
	/**
	 * Per-user, per-enterprise cache key, so different accounts on one device do not share cached
	 * lists.
	 */
	String cacheKey;
	ACache cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileProbe is called only on API levels above 7, the same check used in onResume and
		// onPause.
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.head_list_page);
		LinearLayout layout = (LinearLayout) findViewById(R.id.page_root);
		layout.setBackgroundColor(getResources().getColor(Skin.titleBgColor));
		// 创建标题栏
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.detail_head_bar);
		headView.setRightText("电话会议");

		emptyView = (RelativeLayout) this.findViewById(R.id.comment_empty);
		emptyText = (TextView) this.findViewById(R.id.empty_text);

		listView = (MyListView) findViewById(R.id.list_view);
		teleInfos = new Group<TelInfo>();
		// 电话会议权限
		if (UserPermission.isTelConferenceAvailable(this)) {
			if (UserPermission.hasCreatePermission(this,
					AppModule.Module.TELCONFERENCE)) {
				headView.setReplyText("新建");
				headView.getReplyView().setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.task_head_icon, 0);
				headView.setCommentClickListener(new TelActivity$1(this));
			} else {
				headView.hideCommentLayout();
			}

			cache = ACache.get(this);
			// For example, user number 12 in enterprise 3 gives the key "12-3-telphone/2:".
			cacheKey = app.getUserNo() + "-" + app.getEnterpriseNo()
					+ "-telphone/2:";

			adapter = new TelActivity$MyAdapter(this, this);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new TelActivity$2(this));

			listView.setOnRefreshListener(new TelActivity$3(this));

			listView.setOnLastItemVisibleListener(new TelActivity$4(this));

			// 从缓存中读取数据
			String cacheData = cache.getAsString(cacheKey);
			// Cached page-1 JSON is shown before the network reply, and its nowTime and msgCount
			// set up the first request and the footer.
			if (!TextUtils.isEmpty(cacheData)) {
				teleInfos = (Group<TelInfo>) JSONUtils.consumeList(new TelParser(), cacheData);
				nowTime = teleInfos.getNowTime();
				msgCount = teleInfos.getMsgCount();
				if (msgCount > teleInfos.size()) {
					listView.setFooterEnabled(true);
				} else {
					listView.setFooterEnabled(false);
				}
				adapter.notifyDataSetChanged();
			}
			// 下拉刷新
			listView.setRefreshing();
			(new TelActivity$LoadTelList(this, pageNo)).request();
		} else {
			findViewById(R.id.nav_scroll).setVisibility(View.GONE);
			headView.hideCommentLayout();
			emptyView.setVisibility(View.VISIBLE);
			// The customer-service number is inserted into the tel_unavailable text, and
			// Linkify.ALL turns it into a tappable link.
			String myTelString = getString(R.string.tel_unavailable, getCustomerTel());
			emptyText.setText(myTelString);
			emptyText.setPadding(0, 10, 15, 10);
			emptyText.setAutoLinkMask(Linkify.ALL);
			emptyText.setTextSize(Skin.textSize);
			emptyText.setTextColor(Skin.textColor);
		}
	}

	/**
	 * Starts from the tel_customer_service resource and switches to content.customer_tel from the
	 * stored permission JSON only when that value is present and non-empty; malformed JSON keeps
	 * the default.
	 */
	private String getCustomerTel() {
		String defaultTel = getString(R.string.tel_customer_service);
		String sPermission = LoginConfig.getPermission(this);
		try {
			JSONObject object = new JSONObject(sPermission);
			if (object.has("content")) {
				JSONObject contentObj = object.getJSONObject("content");
				if (contentObj.has("customer_tel")
						&& !TextUtils.isEmpty(contentObj
								.getString("customer_tel"))) {
					defaultTel = contentObj.getString("customer_tel");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return defaultTel;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 99 is the request code used by TelActivity$1 to start NewTelActivity; the first page is
		// reloaded whatever the result code.
		case 99:
			pageNo = 1;
			emptyView.setVisibility(View.GONE);
			(new TelActivity$LoadTelList(this, pageNo)).request();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a slide-out animation, and the event is still passed on to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
