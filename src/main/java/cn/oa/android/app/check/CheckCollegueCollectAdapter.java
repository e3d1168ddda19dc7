/*
 * Renders attendance summaries, one row per CheckCollect, showing check time, schedule name, date
 * and weekday. Each row has three groups (normal, abnormal, unchecked), each with a headcount,
 * avatars and a link to CheckDetailListActivity carrying that group's comma-joined user ids.
 * Avatars need names, so loadUsersAndBind sends any ids missing from nameCache to LoadUserInfo.
 * That task caches the results and calls loadUsersAndBind again, and the second pass finds every
 * id cached and binds. parserUserList turns a JSON array of ids into the Integer list and also
 * stores the joined string on the CheckCollect.
 */
package cn.oa.android.app.check;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.R;
import cn.oa.android.api.types.CheckCollect;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.FlowLayout;
import cn.oa.android.app.process.LoadColleagueByIdTask;
import cn.oa.android.app.widget.HeadImageView;
import cn.oa.android.util.StringUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;

public class CheckCollegueCollectAdapter extends BaseAdapter {

	private List<CheckCollect> collects;
	private FinalBitmap imageLoader;
	Activity activity;
	/**
	 * Maps a user number to that user's name, shared across all rows. An empty string marks an id
	 * that was requested but not returned.
	 */
	HashMap<Integer, SoftReference<String>> nameCache;
	/**
	 * Used to build each avatar's image URL.
	 */
	private String companyId;

	public CheckCollegueCollectAdapter(List<CheckCollect> data,
			Activity activity, String companyId) {
		this.collects = data;
		this.activity = activity;
		nameCache = new HashMap<Integer, SoftReference<String>>();
		imageLoader = FinalBitmap.create(activity);
		this.companyId = companyId;
	}

	@Override
	public int getCount() {
		return collects.size();
	}

	@Override
	public Object getItem(int position) {
		return getCollect(position);
	}

	private CheckCollect getCollect(int position) {

		return collects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.check_collegue_collect_item, null);
			holder.errorLayout = convertView.findViewById(R.id.ll_error);
			holder.uncheckLayout = convertView.findViewById(R.id.ll_uncheck);
			holder.normalLayout = convertView.findViewById(R.id.ll_normal);
			holder.scheduleNameView = (TextView) convertView
					.findViewById(R.id.tv_schedule_name);
			holder.weekView = (TextView) convertView.findViewById(R.id.tv_week);
			holder.checkTimeView = (TextView) convertView
					.findViewById(R.id.tv_check_time);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CheckCollect collect = getCollect(position);
		holder.checkTimeView.setText(collect.getCheckTime());
		holder.scheduleNameView.setText(collect.getSchedulename());
		holder.dateView.setText(collect.getDate());
		holder.weekView.setText(StringUtil.getWeek(collect.getDate()));
		// Type codes 0, 1 and 2 select each group's title and which id string the detail screen
		// receives.
		bindGroup(0, holder.normalLayout, collect.getNomarlList(), collect);
		bindGroup(1, holder.errorLayout, collect.getErrorList(), collect);
		bindGroup(2, holder.uncheckLayout, collect.getUnCheckList(), collect);
		return convertView;
	}

	private void bindGroup(final int type, View view,
			List<Integer> data, final CheckCollect collect) {

		// A group with no users is hidden completely, including its title and detail link.
		if (data.size() <= 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.tv_title))
					.setText(type == 0 ? "正常" : (type == 1 ? "异常" : "未签"));
			((TextView) view.findViewById(R.id.tv_person_num)).setText(data
					.size() + "人");
			((RelativeLayout) view.findViewById(R.id.rl_detail))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity,
									CheckDetailListActivity.class);
							// Passes the comma-joined string stored on the CheckCollect, not the
							// Integer list.
							intent.putExtra("ids", type == 0 ? collect
									.getNomarlData() : (type == 1 ? collect
									.getErrorData() : collect.getUnCheckData()));
							intent.putExtra("date", collect.getDate());
							intent.putExtra("time", collect.getCheckTime());
							intent.putExtra("dutyType", collect.getCheckType());
							intent.putExtra("dutyId", collect.getRuleId());
							activity.startActivity(intent);
						}
					});
			FlowLayout layout = (FlowLayout) view
					.findViewById(R.id.ll_container);
			loadUsersAndBind(data, layout);
		}
	}

	/**
	 * Fills the FlowLayout's existing children and never adds any. Example: 10 users and 6 slots
	 * gives avatars in slots 0 to 4 and "more" in slot 5. With 3 users, slots 3 to 5 are hidden.
	 * With exactly 6 users, hasmore is false and all six show avatars.
	 */
	private void bindAvatars(FlowLayout layout, List<Integer> userIds) {
		int count = userIds.size();
		int avatarCount = layout.getChildCount();
		boolean hasmore = count > avatarCount;
		for (int i = 0; i < avatarCount; i++) {
			View view = layout.getChildAt(i);
			if (i < count) {
				view.setVisibility(View.VISIBLE);
				int userId = userIds.get(i);
				HeadImageView avatarView = (HeadImageView) view
						.findViewById(R.id.imgview_header);
				TextView nameView = (TextView) view.findViewById(R.id.tv_name);
				View moreView = view
						.findViewById(R.id.rl_header_more_container);
				// 最后一格在人数超出时显示为“更多”
				if (hasmore && i == avatarCount - 1) {
					avatarView.setVisibility(View.GONE);
					moreView.setVisibility(View.VISIBLE);
					nameView.setText("更多");
				} else {
					moreView.setVisibility(View.GONE);
					avatarView.setVisibility(View.VISIBLE);

					String url = UserInfo.getSmallAvatarUri(companyId, userId);
					// This relies on every id already having a cache entry, which loadUsersAndBind
					// ensures before calling here. An empty name leaves the view's existing text
					// in place.
					String name = nameCache.get(userId).get();
					if (!TextUtils.isEmpty(name)) {
						nameView.setText(name);
					}
					imageLoader.display(avatarView.getImageView(), url);
				}
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	private void loadUsersAndBind(final List<Integer> userIds,
			final FlowLayout avatarLayout) {

		StringBuilder uids = new StringBuilder();
		int uids_size = userIds.size();
		for (int i = 0; i < uids_size; i++) {
			// Collects only uncached ids, for example "12,15,", and the trailing comma is removed
			// below.
			if (nameCache.get(userIds.get(i)) == null) {
				// 查询username
				uids.append(userIds.get(i) + ",");
			}
		}
		if (uids.length() > 0) {
			// 这次有需要查询的情况，查询完成后再设置名字
			uids.deleteCharAt(uids.length() - 1);
			// Names are fetched asynchronously, and the avatars are bound from the task's
			// callback.
			new LoadUserInfo(activity, uids.toString(), avatarLayout,
					userIds).execute();
		} else {
			// 名字已经全部缓存，直接设置
			bindAvatars(avatarLayout, userIds);
		}

	}

	class LoadUserInfo extends LoadColleagueByIdTask {

		private FlowLayout avatarLayout;
		private List<Integer> userIds;

		public LoadUserInfo(Activity mActivity, String filterIds,
				FlowLayout avatarLayout, List<Integer> userIds) {
			super(mActivity, filterIds);
			this.avatarLayout = avatarLayout;
			this.userIds = userIds;
		}

		@Override
		protected void onColleaguesLoaded(Group<UserInfo> result) {
			super.onColleaguesLoaded(result);
			// An empty result caches nothing and triggers no rebind, so those avatars stay as they
			// were.
			if (!activity.isFinishing() && result.size() > 0) {
				int size = result.size();
				for (int i = 0; i < size; i++) {
					UserInfo userInfo = result.get(i);
					SoftReference<String> name = new SoftReference(
							userInfo.userName);
					nameCache.put(userInfo.userNo, name);
				}
				// Ids the server did not return get an empty name, so the next pass does not
				// request them again.
				for (Integer userId : userIds) {
					if (nameCache.get(userId) == null) {
						nameCache.put(userId, new SoftReference<String>(""));
					}
				}
				// Every id now has a cache entry, so this call binds directly instead of starting
				// another task.
				loadUsersAndBind(userIds, avatarLayout);
			}
		}
	};

	final class ViewHolder {

		View errorLayout;
		View uncheckLayout;
		View normalLayout;
		TextView scheduleNameView;
		TextView dateView;
		TextView weekView;
		TextView checkTimeView;
	}

	/**
	 * Type 1 stores the joined ids as normal data, 2 as error data and any other value as
	 * unchecked data. Example: [5,8] returns [5, 8] and stores "5,8". An empty array leaves the
	 * CheckCollect unchanged.
	 */
	public static List<Integer> parserUserList(JSONArray array,
			CheckCollect collect, int type) throws JSONException {

		StringBuilder sb = new StringBuilder();
		List<Integer> userIds = new ArrayList<Integer>();
		int count = array.length();
		for (int i = 0; i < count; i++) {
			userIds.add(array.getInt(i));
			sb.append(array.getInt(i) + ",");
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
			if (type == 1) {
				collect.setNomarlData(sb.toString());
			} else if (type == 2) {
				collect.setErrorData(sb.toString());
			} else {
				collect.setUnCheckData(sb.toString());
			}
		}
		return userIds;
	}
}
