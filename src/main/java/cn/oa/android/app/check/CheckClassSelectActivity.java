/*
 * Lets the user choose which attendance schedules to follow. On create, one request returns both
 * the ids already followed and the list of all schedules. The followed ids seed selectedKeys and
 * the schedules fill items, which the adapter draws with a ticked checkbox for each id found in
 * selectedKeys. Tapping a row toggles its checkbox and adds or removes the id. The header button
 * joins the selected ids with commas and saves them, closing with result code 99 on success. If no
 * schedules arrive, or the JSON cannot be parsed, an empty-state message replaces the list.
 */
package cn.oa.android.app.check;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.R;
import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.util.GetIdentifierUtil;
import cn.oa.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckClassSelectActivity extends BaseActivity{
	
	private ListView listView;
	/**
	 * Each map holds name, id and key1 to key4, copied from the JSON fields name, scheduleid and
	 * key0 to key3.
	 */
	List<Map<String, String>> items;
	/**
	 * Used as a set: only the keys matter, and every value stored is an empty string.
	 */
	Map<String,String> selectedKeys;
	CheckClassAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_classes_select);
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.headview);
		headView.clearReplyIcon();
		headView.setReplyText("保存");
		headView.setRightText("关注考勤班别");
		headView.setCommentClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When nothing is selected, an empty string is sent.
				String result = "";
				if(selectedKeys.size() > 0) {
					StringBuilder s = new StringBuilder();
					Iterator iterator = selectedKeys.entrySet().iterator();
					while(iterator.hasNext()) {
						Map.Entry entry = (java.util.Map.Entry) iterator.next();
						s.append(entry.getKey() + ",");
					}
					// Drops the trailing comma, so ids 3 and 7 become "3,7". The order follows
					// HashMap iteration, not list order.
					s.deleteCharAt(s.length() -1);
					result = s.toString();
				}
				
				app.getAfinalClient().setMyAttentionSchedule(app.getUserNo(), app.getEnterpriseNo(), result, new HttpCallBack() {
					
					@Override
					public void onResult(Object result, boolean isErr, String errMsg) {
						if(!isFinishing()) {
							dismissProgress();
							if(isErr) {
								showShortToast(errMsg);
								return;
							}
							
							ResultInfo info = (ResultInfo) result;
							if(info.isSuccess()) {
								showShortToast("设置关注班别成功!");
								// On success the caller receives result code 99, not RESULT_OK.
								setResult(99);
								finish();
							} else {
								showShortToast("设置失败!");
							}
						}
					}
					
					@Override
					public void onStart() {
						showProgress("正在设置关注班次");
					}

					@Override
					public void onFailure() {
					}
				});
			}
		});
		items = new ArrayList<Map<String,String>>();
		listView = (ListView) findViewById(R.id.list);
		selectedKeys = new HashMap<String, String>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Map<String, String> item = items.get(position);
				String key = item.get("id");
				// The holder attached in getView gives direct access to this row's checkbox.
				ViewHolder holder = (ViewHolder) view.getTag();
				// performClick toggles the box first, so the isChecked call below reads the new
				// state when updating selectedKeys.
				holder.checkBox.performClick();
				if(holder.checkBox.isChecked())
					selectedKeys.put(key, "");
				else
					selectedKeys.remove(key);
			}
		});
		adapter = new CheckClassAdapter();
		listView.setAdapter(adapter);
		
		// Runs in onCreate, after the adapter is attached, so the list is refreshed in place once
		// data arrives.
		app.getAfinalClient().getMyAttentionSchedule(app.getUserNo(), app.getEnterpriseNo(), new HttpCallBack() {
			
			@Override
			public void onResult(Object result, boolean isErr, String errMsg) {
				if(!isFinishing()) {
					dismissProgress();
					if(isErr) {
						showShortToast(errMsg);
						return;
					}
					try {
						JSONObject object = (new JSONObject(result.toString())).getJSONObject("contents");
						String myAttentions = object.getString("my_attention_schedule");
						// Each returned entry is cast to String and added as a selected key, so
						// rows whose id matches are drawn ticked.
						ArrayList stringUserIds = StringUtil.subreadStringUsers(myAttentions, 0);
						for(int i=0; i<stringUserIds.size(); i++) {
							selectedKeys.put((String)stringUserIds.get(i), "");
						}
						JSONArray array = object.getJSONArray("all_schedule");
						
						int length = array.length();
						for(int i=0; i<length; i++) {
							JSONObject obj = array.getJSONObject(i);
							String name = obj.getString("name");
							String id = obj.getString("scheduleid");
							// JSON fields key0 to key3 are stored as key1 to key4, the names
							// getView reads back for views tv1 to tv4.
							String key1 = obj.getString("key0");
							String key2 = obj.getString("key1");
							String key3 = obj.getString("key2");
							String key4 = obj.getString("key3");
							
							Map<String, String> item = new HashMap<String, String>();
							item.put("name",name);
							item.put("id",id);
							item.put("key1",key1);
							item.put("key2",key2);
							item.put("key3",key3);
							item.put("key4",key4);
							items.add(item);
						}
						// The adapter is refreshed only when at least one schedule was added; an
						// empty array shows the empty view.
						if(items.size() > 0)
							adapter.notifyDataSetChanged();
						else
							showEmptyView();
							
					}catch(JSONException exception) {
						// A missing field in any entry ends parsing here. Entries added before it
						// stay in items, but the list is hidden.
						exception.printStackTrace();
						showEmptyView();
					}
				}
			}
			
			@Override
			public void onStart() {
				showProgress(0);
			}

			@Override
			public void onFailure() {
			}
		});
	}
	
	/**
	 * Reads items and selectedKeys directly from the enclosing activity, so both must be updated
	 * before notifyDataSetChanged.
	 */
	class CheckClassAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CheckClassSelectActivity.this).inflate(R.layout.check_class_select_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_checkclass_name);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_class_select);
				holder.rowView = convertView.findViewById(R.id.rl_check_class_attr);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, String> item = items.get(position);
			holder.nameView.setText(item.get("name"));
			// Maps key1 to key4 onto views tv1 to tv4, looked up by resource name. A null or empty
			// value hides its view.
			for(int i=0; i<4; i++) {
				String value = item.get("key" + (i+1));
				TextView tv = (TextView) holder.rowView.findViewById(GetIdentifierUtil.getIdentifier("tv" + (i+1), "id", CheckClassSelectActivity.this));
				if(TextUtils.isEmpty(value))
					tv.setVisibility(View.GONE);
				else {
					tv.setVisibility(View.VISIBLE);
					tv.setText(value);
				}
			}
			
			
			// The checkbox is set on every bind because a recycled row keeps the state from its
			// previous position.
			if(selectedKeys.containsKey(item.get("id")))
				holder.checkBox.setChecked(true);
			else 
				holder.checkBox.setChecked(false);
			
			return convertView;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}
	
	final class ViewHolder {
		TextView nameView;
		CheckBox checkBox;
		View rowView;
	}
	
	/**
	 * Hides the list and shows the empty-state view with its message.
	 */
	private void showEmptyView() {
		listView.setVisibility(View.GONE);
		findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.empty_text)).setText("您的公司未配置任何班别!可要求相关人员通过网页登录至考勤管理员面板设置!");
	}

}
