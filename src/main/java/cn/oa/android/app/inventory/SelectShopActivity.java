/*
 * Lets the user pick a shop for an inventory check, then fetches the check plan for that shop and
 * the given date and returns it to the caller. On create, a background task syncs the shop list
 * from the server into a local cache, reads area names and per-area shops back from the cache, and
 * fills an expandable list grouped by area. The first showGroups call also builds a flat index of
 * group and shop entries, which the search box filters by name or pinyin. Tapping a shop, either
 * in the tree or in the search results, sets shopId and shopName and starts a second task that
 * requests the plan. That reply either returns the result at once with code 99 or first asks
 * whether to load an earlier submission.
 */
package cn.oa.android.app.inventory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.InventoryInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.login.LoginConfig;
import cn.oa.android.app.widget.Cache_DatabaseOpenHelper;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.ProgressDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.Letterparsers;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectShopActivity extends BaseActivity {
	MainApp mainApp;
	int userId;
	int companyId;
	/**
	 * Set by a tree or search click just before loadShopPlan; read by fetchShopPlan and
	 * returnResult.
	 */
	int shopId;
	String shopName;
	/**
	 * planId, planName and goodsIds are filled from the plan reply before returnResult sends them
	 * back.
	 */
	int planId;
	String planName;
	String goodsIds;
	/**
	 * Taken from the launching intent's "dateTime" extra and sent with every plan request.
	 */
	String dateTime;

	private RelativeLayout searchLayout;
	private EditText searchEdit;
	ExpandableListView groupList;
	ListView searchList;
	SearchAdapter searchAdapter;
	Cache_DatabaseOpenHelper cacheHelper;
	/**
	 * Flat search index built once by showGroups. It holds one map per area with childid -1,
	 * followed by one map per shop in that area. Keys are name, pinyin, groupid and childid.
	 */
	List<Map<String, Object>> groupItems;
	/**
	 * Replaced on every text change. SearchAdapter reads this field directly, so the adapter is
	 * only created after the field has first been assigned.
	 */
	List<Map<String, Object>> searchResults;
	MyExpandableListAdapter groupAdapter;
	/**
	 * Area names in display order; a group position is an index into this list and its name is the
	 * key into groupMap.
	 */
	List<String> groupNames;
	Map<String, Group<InventoryInfo>> groupMap;
	RelativeLayout emptyView;

	/**
	 * Key under which LoginConfig stores the last shop sync time for this user and company.
	 */
	String updateKeyName = "shopUpdate";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT>7) {
		   MobileProbe.onCreate(this);   
		}
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.select_shop_layout);
		final DetailHeadView headView = (DetailHeadView) findViewById(R.id.detail_head_bar);
		headView.setVisibility(View.VISIBLE);
		headView.clearReplyIcon();
		headView.setReplyText("搜索");
		// The header's reply button acts as the search toggle, and its label switches between
		// search and cancel.
		headView.setCommentClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSearch(headView.getReplyView());
			}
		});

		mainApp = (MainApp) getApplication();
		userId = mainApp.getUserNo();
		companyId = mainApp.getEnterpriseNo();

		searchLayout = (RelativeLayout) findViewById(R.id.shop_search_layout);
		searchEdit = (EditText) findViewById(R.id.shop_search_edit);
		groupList = (ExpandableListView) findViewById(R.id.shop_group_list);
		groupList.setDivider(getResources().getDrawable(Skin.listDivider));
		groupList.setChildDivider(getResources().getDrawable(Skin.listDivider));
		groupList.setDividerHeight(UiUtil.dip2px(this, 2.0F));
		// Translucent white background with alpha 0xBC.
		groupList.setBackgroundColor(0xBCFFFFFF);
		emptyView = (RelativeLayout) findViewById(R.id.comment_empty);
		searchList = (ListView) findViewById(R.id.shop_search_list);
		searchList.setDivider(getResources().getDrawable(Skin.listDivider));
		searchList.setDividerHeight(UiUtil.dip2px(this, 2.0F));

		cacheHelper = new Cache_DatabaseOpenHelper(this);

		groupItems = new ArrayList<Map<String, Object>>();
		groupNames = new ArrayList<String>();
		groupMap = new HashMap<String, Group<InventoryInfo>>();

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The query is lowercased but the pinyin is compared as stored. A shop entry's
				// name ends with its area in parentheses, so typing an area's name also lists
				// every shop in that area.
				String str = s.toString();
				searchResults = new ArrayList<Map<String, Object>>();
				str = str.toLowerCase();

				// 拼音相关搜索
				if (!str.equals("")) {
					for (int i = 0; i < groupItems.size(); i++) {
						Map<String, Object> result = groupItems.get(i);
						String pinyin = (String) result.get("pinyin");
						if (((String) result.get("name")).toLowerCase().indexOf(str) >= 0
								|| (pinyin != null && pinyin.indexOf(str) >= 0)) {
							searchResults.add(result);
						}
					}
				}

				// Later edits only notify the adapter, because it reads the newly assigned
				// searchResults field on each call.
				if (searchAdapter == null) {
					searchAdapter = new SearchAdapter();
					searchList.setAdapter(searchAdapter);
				} else {
					searchAdapter.notifyDataSetChanged();
				}
				searchList.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});
		searchList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, Object> map = searchAdapter.getResultMap(position);
				int childid = (Integer) map.get("childid");
				int groupid = (Integer) map.get("groupid");
				// A childid of -1 marks an area entry, so the tap expands and scrolls to that
				// group instead of choosing a shop.
				if (childid < 0) {
					// 点击组名
					groupList.expandGroup(groupid);
					groupList.setSelectedGroup(groupid);
				} else {
					// 点击子项目
					shopId = Integer.valueOf(groupMap.get(groupNames.get(groupid))
							.get(childid).getShopId());
					shopName = groupMap.get(groupNames.get(groupid))
							.get(childid).getShopName();
					loadShopPlan();
				}
				// Results are hidden after either kind of tap.
				searchList.setVisibility(View.GONE);
			}
		});

		dateTime = getIntent().getStringExtra("dateTime");

		// Starts the shop sync; the tree and search only become usable after it reports success.
		new CaseFormInfoTask().execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT>7) {
		   MobileProbe.onResume(this);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT>7) {
		   MobileProbe.onPause(this);
		}
	}

	/**
	 * Hiding the search bar also hides the results but keeps the typed text.
	 */
	public final void toggleSearch(TextView label) {
		if (searchLayout.getVisibility() == View.VISIBLE) {
			searchLayout.setVisibility(View.GONE);
			searchList.setVisibility(View.GONE);
			label.setText("搜索");
		} else {
			searchLayout.setVisibility(View.VISIBLE);
			label.setText("取消");
		}
	}

	/**
	 * Runs on the background thread inside syncInventory while the cache is open. It gives every
	 * area name a groupMap entry, which the adapter relies on.
	 */
	private void loadGroupShops() {
		Group<InventoryInfo> shops;
		for (int i = 0; i < groupNames.size(); i++) {
			String areaName = groupNames.get(i);
			shops = cacheHelper.getShops(areaName, userId, companyId);
			groupMap.put(areaName, shops);
		}
	}

	/**
	 * The first call creates the adapter, the click listener and the search index. Any later call
	 * only refreshes the list, so the index is never rebuilt.
	 */
	private void showGroups() {
		if (groupAdapter == null) {
			groupAdapter = new MyExpandableListAdapter(
					SelectShopActivity.this);
			groupList.setAdapter(groupAdapter);

			groupList
					.setOnChildClickListener(new OnChildClickListener() {
						@Override
						public boolean onChildClick(
								ExpandableListView parent, View v,
								int groupPosition, int childPosition,
								long id) {
							shopId = Integer.valueOf(groupMap.get(
									groupNames.get(groupPosition))
									.get(childPosition).getShopId());
							shopName = groupMap.get(
									groupNames.get(groupPosition))
									.get(childPosition).getShopName();
							loadShopPlan();
							// Returning false leaves the click unconsumed for the list's default
							// handling.
							return false;
						}
					});

			// 生成搜索用的列表数据
			for (int i = 0; i < groupAdapter.getGroupCount(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				String groupName = groupAdapter.getGroupName(i);
				// The suffix marks the entry as an area in the search results.
				map.put("name", groupName + "  (类型)");
				map.put("pinyin", Letterparsers.getPinyin(groupName)); // 群组拼音
				map.put("groupid", i);
				map.put("childid", -1);
				groupItems.add(map);
				for (int j = 0; j < groupAdapter.getChildrenCount(i); j++) {
					Map<String, Object> childMap = new HashMap<String, Object>();
					String childName = groupAdapter.getShopNameAt(i, j);
					childMap.put("name", childName + "  (" + groupName + ")");
					// If getPinyin throws, the entry simply has no "pinyin" key, and the search
					// code treats a null pinyin as no match.
					try {
						childMap.put("pinyin",
								Letterparsers.getPinyin(childName));
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					childMap.put("groupid", i);
					childMap.put("childid", j);
					groupItems.add(childMap);
				}
			}
			// Returning here skips notifyDataSetChanged on the first build.
			return;
		}
		groupAdapter.notifyDataSetChanged();
	}

	public final void loadShopPlan() {
		new getShopPlan().execute();
	}

	/**
	 * For mode 0 no "update" extra is added. Any other mode is shifted by two, so submit 1 is sent
	 * as 3. The caller receives result code 99.
	 */
	private void returnResult(int updateMode) {
		Intent intent = new Intent();
		intent.putExtra("planId", planId);
		intent.putExtra("planName", planName);
		intent.putExtra("goodsIds", goodsIds);
		intent.putExtra("shopId", shopId);
		intent.putExtra("shopName", shopName);
		if (updateMode != 0) {
			intent.putExtra("update", updateMode + 2);
		}
		setResult(99, intent);
		finish();
	}

	/**
	 * A mode of 1 names a submitted inventory record and any other nonzero mode names a draft.
	 * "No" only closes the dialog, so the user can pick another shop.
	 */
	private void showSubmittedDialog(final int updateMode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SelectShopActivity.this);
		builder.setTitle("提示");
		String message = "您选择的时间和门店今天已经提交过";
		if (updateMode == 1) {
			message += "盘点记录";
		} else {
			message += "草稿";
		}
		message += "了，是否载入数据并进行修改?";
		builder.setMessage(message);
		builder.setPositiveButton("是,我要修改",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						returnResult(updateMode);
					}
				});
		builder.setNegativeButton("不,我选错了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Touches that reach the activity itself hide the search results.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		searchList.setVisibility(View.GONE);
		return super.onTouchEvent(event);
	}

	/**
	 * Builds a new padded TextView per row without reusing convertView; every item id is 0.
	 */
	class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchResults.size();
		}

		public final Map<String, Object> getResultMap(int position) {
			return searchResults.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getResultMap(position);
		}

		@Override
		public long getItemId(int position) {
			return 0L;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TextView textView = new TextView(SelectShopActivity.this);
			textView.setText((String) searchResults.get(position).get("name"));
			int space = UiUtil.dip2px(SelectShopActivity.this, 10.0F);
			textView.setPadding(space, space, space, space);
			return textView;
		}

	}

	/**
	 * Reads groupNames and groupMap directly, so getChildrenCount and the child views need a
	 * groupMap entry for every area name.
	 */
	class MyExpandableListAdapter extends BaseExpandableListAdapter {

		String layoutInflaterService = Context.LAYOUT_INFLATER_SERVICE;
		Context context;
		LayoutInflater inflater;

		public MyExpandableListAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(layoutInflaterService);
		}

		public final String getShopNameAt(int groupid, int childid) {
			return groupMap.get(groupNames.get(groupid)).get(childid)
					.getShopName();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return getShopNameAt(groupPosition, childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// A new row is inflated on every call. The icon stays visible only on the first shop
			// of each area.
			final View view = inflater.inflate(R.layout.select_shop_child_item, null);
			if (childPosition != 0) {
				((ImageView) view.findViewById(R.id.row_icon))
						.setVisibility(View.GONE);
			}

			Group<InventoryInfo> group = groupMap
					.get(groupNames.get(groupPosition));
			TextView nametv = (TextView) view.findViewById(R.id.option_label);
			nametv.setText(group.get(childPosition).getShopName());

			LinearLayout itemlayout = (LinearLayout) view
					.findViewById(R.id.layoutitem);
			itemlayout.setBackgroundResource(Skin.listItemBackground);

			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			Group<InventoryInfo> group = groupMap
					.get(groupNames.get(groupPosition));
			return group.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return getGroupName(groupPosition);
		}

		public final String getGroupName(int groupPosition) {
			// Returns null when there are no areas.
			if (getGroupCount() > 0) {
				return groupNames.get(groupPosition);
			} else {
				return null;
			}
		}

		@Override
		public int getGroupCount() {
			return groupNames.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			final View view = inflater.inflate(R.layout.select_shop_group_item, null);
			ImageView groupImage = (ImageView) view
					.findViewById(R.id.group_arrow);
			if (isExpanded) {
				groupImage
						.setImageResource(R.drawable.arrow_expanded);
			} else {
				groupImage
						.setImageResource(R.drawable.arrow_collapsed);
			}

			TextView nametv = (TextView) view.findViewById(R.id.option_label);
			nametv.setText(groupNames.get(groupPosition));
			view.setBackgroundResource(Skin.listItemBackground);

			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Reports true only when the cache holds at least one area after syncing. Errors and empty
	 * outcomes return null, which onPostExecute treats like false and answers by showing the empty
	 * view.
	 */
	class CaseFormInfoTask extends
			AsyncTask<Void, Object, Boolean> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SelectShopActivity.this);
			progressDialog.showTitledMessage(R.string.photo_loading_title, R.string.shop_loading_message);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return syncInventory();
		}

		private Boolean syncInventory() {
			try {
				ApiClient apiClient = mainApp.getApiClient();
				String lastUpdateTime = LoginConfig
						.getCustomerArchiveLastUpdateTime(
								SelectShopActivity.this, userId, companyId,
								updateKeyName);
				String json = apiClient.getStockingShop(userId, companyId,
						lastUpdateTime);
				Group<InventoryInfo> group = InventoryUtils.consumJson(json);
				cacheHelper.open();
				// Continues when the server sent shops, or when it sent none with a now time of
				// "-1", in which case the cached shops are used. Any other empty reply falls
				// through to null.
				if (group.size() > 0 || ("-1").equals(group.getNowTime())) {
					if (group.size() > 0) {
						// Replaces every cached shop for this user and company. The server's now
						// time is then stored and sent as lastUpdateTime on the next sync.
						cacheHelper.deleteShops(userId, companyId);
						for (int i = 0, size = group.size(); i < size; i++) {
							cacheHelper.insertShop(userId, companyId, group.get(i));
						}
						LoginConfig.setCustomerArchiveLastUpdateTime(
								SelectShopActivity.this, group.getNowTime(),
								userId, companyId, updateKeyName);
					}
					// groupNames is replaced here on the background thread before loadGroupShops
					// reads it.
					groupNames = cacheHelper.getAreaNames(userId, companyId);
					if (!groupNames.isEmpty()) {
						// 读取完成 更新数据
						loadGroupShops();
						// The cache is closed on both success and empty paths, but not when an
						// exception is thrown after open.
						cacheHelper.close();
						return true;
					}
				}
				cacheHelper.close();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// When the activity is finishing, no UI work is done and the dialog is left as is.
			if (isFinishing())
				return;
			progressDialog.dismiss();
			if (result != null && result) {
				showGroups();
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * The dialog is created in the constructor; loadShopPlan builds a new task for each pick.
	 */
	private class getShopPlan extends AsyncTask<Void, Object, String> {
		private ProgressDialog progressDialog;

		private getShopPlan() {
			progressDialog = new ProgressDialog(SelectShopActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.showTitledMessage(R.string.photo_loading_title, R.string.shop_loading_message);
		}

		@Override
		protected String doInBackground(Void... params) {
			return fetchShopPlan();
		}

		/**
		 * Returns the raw reply, or null after an IO or API error.
		 */
		private String fetchShopPlan() {
			ApiClient client = mainApp.getApiClient();
			String ret = null;
			try {
				ret = client.getCheckPlan(userId, companyId, shopId, dateTime);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (isFinishing())
				return;
			progressDialog.dismiss();
			// A null reply only dismisses the dialog, so the user stays on the list.
			if (result != null) {
				try {
					JSONObject planJson = new JSONObject(result);
					// Only the presence of "success" is checked, not its value, and a reply
					// without it does nothing. A missing data object or field throws and shows the
					// no-plan toast.
					if (planJson.has("success")) {
						JSONObject data = planJson.getJSONObject("data");
						planId = data.getInt("checkplanid");
						planName = data.getString("title");
						goodsIds = data.getString("products");
						// A nonzero "submit" means this shop and date were already submitted, so
						// the user is asked before anything is returned.
						if (planJson.has("submit")) {
							int updateMode = planJson.getInt("submit");
							if (updateMode != 0) {
								showSubmittedDialog(updateMode);
								return;
							}
						}
						returnResult(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(SelectShopActivity.this,
							"当前门店当前日期没有对应计划", Toast.LENGTH_LONG).show();
				}
			}
		}

	}

}
