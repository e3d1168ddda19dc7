/*
 * Lists the share records of one document, taken from the "id" extra, for the current user and
 * company. loadShares asks the client for the list. On a normal reply, parseShares runs on a
 * background task that rebuilds shareInfos and looks up names for each share's users.
 * onPostExecute then shows either the list or the empty layout. Tapping a row opens
 * ShareSettingActivity with that entry, and a result code of 1 from it reloads the list.
 */
package cn.oa.android.app.filecabinet;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.R;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.FileSettingInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareListActivity extends BaseActivity {
	ListView shareListView;
	LayoutInflater inflater;
	/**
	 * Filled by parseShares off the main thread and read by ListAdapter; the list's adapter is
	 * detached while the contents are rebuilt.
	 */
	ArrayList<FileSettingInfo> shareInfos;
	RelativeLayout emptyView;
	private int corpId;
	private int userId;
	private int documentId;
	private String returnCode;
	private ColleagueService colleagueService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filecabinet_share_list_layout);
		LinearLayout ll=(LinearLayout) findViewById(R.id.parent);
		ll.setBackgroundColor(Skin.listPageBackgroundColor);
		DetailHeadView head = ((DetailHeadView) findViewById(R.id.headview));
		head.setRightText("历史共享");
		head.hideCommentLayout();
		shareListView = (ListView)findViewById(R.id.listview);
		corpId = app.getEnterpriseNo();
		userId = app.getUserNo();
		// Defaults to 0 when no id is passed; every request in loadShares uses this value.
		documentId = getIntent().getIntExtra("id", 0);
		inflater = getLayoutInflater();
		shareInfos = new ArrayList<FileSettingInfo>();
		colleagueService=new ColleagueService(this);
		emptyView = (RelativeLayout) findViewById(R.id.empty_layout);
		loadShares();
		shareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FileSettingInfo info = shareInfos.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				Intent intent = new Intent(ShareListActivity.this, ShareSettingActivity.class);
				intent.putExtras(bundle);
				// The request code is not checked on return; only the result code decides whether
				// to reload.
				startActivityForResult(intent, 0);
			
			}
		});
	}

	private void loadShares() {
		app.getAfinalClient().getShareList(userId, corpId,documentId,new HttpCallBack() {

			@Override
			public void onFailure() {
				showProgress(0);
			}

			@Override
			public void onResult(Object result, boolean isFull, String info) {
				// A reply that arrives after the screen has begun finishing is dropped, so no
				// views are touched.
				if(isFinishing()){
					return;
				}
				dismissProgress();
				// When isFull is true, the info text is shown in a dialog and the current list is
				// left as it is.
				if (isFull) {
					MyDialog.ShowDialog(ShareListActivity.this, findViewById(R.id.parent), info);
				} else {
					final String res = (String) result;
					// parseShares may ask the server for names, which the main thread may not do: it
					// runs in the background, with the list detached from the entries it rewrites.
					shareListView.setAdapter(null);
					new AsyncTask<Object, Object, Object>() {
						@Override
						protected Object doInBackground(Object... params) {
							// Failures are printed and swallowed; onPostExecute still runs and
							// shows whatever shareInfos holds at that point.
							try {
								parseShares(res);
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
						protected void onPostExecute(Object done) {
							//数据返回为0时，跳转到空页面
							if(shareInfos.size()==0){
								shareListView.setVisibility(View.GONE);
								emptyView.setVisibility(View.VISIBLE);
							}else{
								shareListView.setAdapter(new ListAdapter());
							}
						}
					}.execute();
				}
			}

		});
	}

	/**
	 * Builds one FileSettingInfo per entry in "contents". Its title names up to the first two
	 * users, joined with commas, then adds "等" when there is more than one user and then the count
	 * with "人". For users A, B and C the loop appends "A," and "B,", stops, drops the trailing
	 * comma and gives "已共享给A,B等3人". One user gives "已共享给A1人", and a shareNos of "-1" gives
	 * "已共享给全部人".
	 */
	public void parseShares(String result) throws ApiException, IOException {

		// Cleared first, so a reload replaces the entries instead of adding to them.
		shareInfos.clear();
		try {
			JSONObject jsonObj = new JSONObject(result);
			returnCode = jsonObj.getString("returncode");
			JSONArray listArray = jsonObj.getJSONArray("contents");
			int len = listArray.length();
			for (int i = 0; i < len; i++) {
				StringBuilder title = new StringBuilder(100);
				JSONObject tmpObj = listArray.getJSONObject(i);
				FileSettingInfo info = new FileSettingInfo();
				info.shareId = tmpObj.getInt("shareid");
				info.sharePermission = tmpObj.getInt("sharepermissions");
				info.shareNos = tmpObj.getString("shareusers");
				info.fileId = tmpObj.getInt("documentid");
				List<Integer> users = StringUtil.subreadusers(info.shareNos, 0);
				title.append("已共享给");
				if("-1".equals(info.shareNos)){
					title.append("全部人");
				}else{
					int usersLen = users.size();
					for(int j = 0; j < usersLen; j++){
						// The name comes from the local colleague lookup first; only when it has
						// no userName does this fall back to a server call, which is why the whole
						// parse runs in the background.
						UserInfo u = colleagueService.getUserBrief(userId, users.get(j), corpId);
						if(u.userName==null){
							u = app.getApiClient().getUserInfo(users.get(j), corpId);
							u.setUserNo(users.get(j));
						}
						title.append(u.userName +",");
						if(j==1){
							break;
						}
					}
					title.deleteCharAt(title.length()-1);
					if(users.size()>1){
						title.append("等");
					}
					title.append(users.size()+"人");
				}
				info.title = title.toString();
				info.shareTime = tmpObj.getString("sharetime");
				shareInfos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final class ViewHolder {
		TextView titleView;
		TextView summaryView;
		ImageView iconView;
	}

	class ListAdapter extends BaseAdapter {
		public int getCount() {
			return shareInfos.size();
		}

		public Object getItem(int position) {
			return shareInfos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row view is inflated once, and its children are cached in a ViewHolder on the
			// tag so recycled rows skip the lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.filecabinet_allgroup_list_item, null);
				convertView.setBackgroundResource(Skin.listRowBackground);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView
						.findViewById(R.id.filecabinet_items_text);
				holder.summaryView = (TextView) convertView
						.findViewById(R.id.filecabinet_summary_text);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.filecabinet_items_icon);
				holder.iconView.setVisibility(View.GONE);
				holder.summaryView.setTextSize(Skin.itemInfoTextSize);
				holder.summaryView.setTextColor(Skin.itemInfoTextColor);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FileSettingInfo info = shareInfos.get(position);
			System.out.println(info.title);
			holder.titleView.setText(info.title);
			StringBuilder summary = new StringBuilder(20);
			summary.append("能");
			// Permission 6 reads as download plus approve and 2 as approve only; any other value
			// is shown as download.
			if(info.sharePermission == 6){
				summary.append(getString(R.string.setting_download)+"、"+getString(R.string.setting_approve));
			}else if(info.sharePermission == 2){
				summary.append(getString(R.string.setting_approve));
			}else{
				summary.append(getString(R.string.setting_download));
			}
			holder.summaryView.setText(summary.toString());
			return convertView;
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result code 1 from ShareSettingActivity triggers a fresh loadShares, which clears and
		// rebuilds shareInfos.
		if (resultCode==1) {
			// 从共享设置页面返回时，要查询一下此文件的共享信息
			loadShares();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
