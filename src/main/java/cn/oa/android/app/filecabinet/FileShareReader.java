/*
 * Shows the colleagues a file is shared with as a grid of avatars and names, and opens a
 * colleague's detail screen when a cell is tapped. onCreate builds the views and shows a progress
 * dialog. It then reads user numbers from the launching intent into userIds and calls setupList,
 * which resolves each number to a UserInfo through ColleagueService and dismisses the dialog. A
 * number whose local record has no name gets a placeholder entry plus a LoadOneCol task, which
 * fetches the record from the API and refreshes the grid. The adapter and click handler both map a
 * position to userIds and then into userInfos, so every id needs a map entry.
 */
package cn.oa.android.app.filecabinet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.colleague.Colleague_detailActivity;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileShareReader extends BaseActivity {
	private ProgressDialog progressDialog;
	private GridView gridView;
	/**
	 * Order here fixes grid positions; a number listed twice shows as two cells that share one map
	 * entry.
	 */
	List<Integer> userIds; // 输入id, 待获取
	/**
	 * Keyed by user number; filled in setupList and overwritten by LoadOneCol when a remote fetch
	 * succeeds.
	 */
	HashMap<Integer, UserInfo> userInfos;
	ListAdapter adapter;
	MainApp app;
	private TextView nameText,emptyView;
	private ColleagueService colleagueService;
	private int currentUserNo, enterpriseNo;
	private TextView shareText,titleText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}		
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.file_share_reader);
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("数据加载中...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
		}
		// Stays up until setupList finishes its lookups, which run on the UI thread.
		progressDialog.show();
		userIds = new ArrayList<Integer>();
		gridView = (GridView) findViewById(R.id.grid);
		nameText = (TextView) findViewById(R.id.sharename);
		emptyView = (TextView) findViewById(R.id.empty);
		// title 初始化
		shareText=(TextView)findViewById(R.id.shareto);
		LinearLayout titleWrapper = (LinearLayout) findViewById(R.id.top_panel);
		titleWrapper.setBackgroundDrawable(Skin.barBackgroundDrawable);
		LinearLayout titlelayout=(LinearLayout)findViewById(R.id.layout_title);
		titlelayout.setBackgroundResource(Skin.titleBarLayoutBackground);
		titleText = (TextView) findViewById(R.id.txtHeadTitle);
		titleText.setText("分享受众");
		RelativeLayout returnLayout=(RelativeLayout) findViewById(R.id.return_layout);
		returnLayout.setBackgroundResource(Skin.headButtonNormalBackground);
		
		shareText.setText("分享受众：");
		shareText.setTextColor(Skin.itemTitleTextColor);
		nameText.setTextColor(Skin.itemTitleTextColor);
		nameText.setTextSize(Skin.itemTitleTextSize);
		nameText.setSelected(true);
		colleagueService = new ColleagueService(this);
		
		app = (MainApp)getApplication();
		currentUserNo = app.getUserNo();
		enterpriseNo = app.getEnterpriseNo();
		// Must run before setupList, which iterates the ids collected here.
		readIntentUserIds();
		setupList();
	}

	/**
	 * Fills userIds from the "data" extra and shows the optional "name" extra in the header.
	 * Example: "3,7,12" gives [3, 7, 12] and "5" gives [5]; a non-numeric piece makes
	 * Integer.parseInt throw.
	 */
	private void readIntentUserIds() {
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		if(name != null && name.length() > 0) {
			nameText.setText(name);
		}
		String src = intent.getStringExtra("data");
		// The value "-1" selects every colleague known to ColleagueService instead of an explicit
		// list.
		if ("-1".equals(src)) {
			// 全部同事
			List<UserInfo> userInfos = colleagueService.getUsers(currentUserNo, enterpriseNo, false);
			for (UserInfo info : userInfos) {
				userIds.add(info.getUserNo());
			}
		} else {
			// Splitting happens only when a comma appears after the first character.
			if(src.indexOf(",")>0) {
				String[] userstrs = src.split(",");
				for (String id : userstrs) {
					userIds.add(Integer.parseInt(id));
				}
			} else {
				userIds.add(Integer.parseInt(src));
			}
		}
	}

	/**
	 * Resolves each id locally and builds the adapter, so the grid is populated before any remote
	 * fetch completes.
	 */
	private void setupList() {
		userInfos = new HashMap<Integer, UserInfo>();
		int userNo = app.getUserNo();
		for (int i = 0; i < userIds.size(); i++) {
			UserInfo u = colleagueService.queryUserInfo(userNo, userIds.get(i)+"", app.getEnterpriseNo());
			if (u.getUserName() == null) {
				// The nameless record is stored anyway so getView has an entry to draw while
				// LoadOneCol runs.
				userInfos.put(userIds.get(i), u);
				new LoadOneCol(userIds.get(i)).execute();
			} else {
				userInfos.put(userIds.get(i), u);
			}
		}
		// Every id adds an entry, so the empty label appears only when no ids were read.
		if (userInfos.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}
		adapter = new ListAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Same position-to-id-to-record path the adapter uses, so the opened detail
				// matches the tapped cell.
				UserInfo u = userInfos.get(userIds.get(position));
				// 打开用户详细信息
				Bundle bundle = new Bundle();
				bundle.putInt("id", u.getUserNo());
				Intent intent = new Intent();
				intent.setClass(FileShareReader.this, Colleague_detailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		});
		// dismiss can throw IllegalArgumentException when the dialog's window is no longer
		// attached; that case is ignored.
		try {
			progressDialog.dismiss();
		} catch (IllegalArgumentException e) {
		}
	}
	
	/**
	 * Fetches one user's record off the UI thread and swaps it into userInfos on the UI thread.
	 */
	class LoadOneCol extends AsyncTask<Object,Object,Object> {
		
		Integer userNo;

		public LoadOneCol(Integer userNo) {
			this.userNo = userNo;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return fetchUserInfo();
		}

		@Override
		protected void onPostExecute(Object result) {
			UserInfo userInfo = (UserInfo)result;
			super.onPostExecute(userInfo);
			// A closing activity is left alone so its adapter is not refreshed after the user has
			// left.
			if(isFinishing()) return;
			// On a failed fetch the result is null, so the nameless placeholder stays in the grid.
			if (userInfo != null) {
				userInfos.put(userNo, userInfo);
				if(adapter != null) adapter.notifyDataSetChanged();
			}
		}

		/**
		 * Returns null when the API call fails with any of the three caught errors. Otherwise it
		 * sets the requested number on the record so getUserNo matches the map key.
		 */
		private UserInfo fetchUserInfo() {
			ApiClient client = app.getApiClient();
			try {
				UserInfo userInfo = client.getUserInfo(userNo, app.getEnterpriseNo());
				userInfo.setUserNo(userNo);
				return userInfo;
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}
	
	/**
	 * Caches the cell's child views in its tag so recycled cells skip findViewById.
	 */
	final class ViewHolder {
		ImageView avatar;
		TextView nameText;
	}
	
	class ListAdapter extends BaseAdapter {
		String serviceName = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater;

		public ListAdapter(Context context) {
			inflater = (LayoutInflater)context.getSystemService(serviceName);
		}
		
		@Override
		public int getCount() {
			return userIds.size();
		}

		@Override
		public Object getItem(int position) {
			return userIds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given, then fills the cell from the record behind userIds at
		 * this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.share_reader_item, null);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.user_icon);
				holder.nameText = (TextView) convertView.findViewById(R.id.user_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UserInfo userInfo = userInfos.get(userIds.get(position));
			int userNo = userInfo.getUserNo();
			// 头像
			String avatarUrl = UserInfo.getAvatarUri(app.getApiUrl(), userNo);
			// Only an empty URL sets an image here; a non-empty URL leaves the avatar view as it
			// already is.
			if (avatarUrl.equals("")) {
				holder.avatar.setImageResource(R.drawable.default_user_avatar);
			}
			// 用户名
			holder.nameText.setText(userInfo.getUserName());
			holder.nameText.setTextColor(Skin.itemTitleTextColor);
			return convertView;
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}	
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}

}
