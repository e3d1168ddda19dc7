/*
 * Lets the user pick people from a list and returns the choice to the caller. onCreate reads the
 * mode flags, then loads either the user's subordinates through the Afinal client (isFromCommon)
 * or, through LoadColleagueByIdTask, the colleagues whose numbers arrive in the data extra. Both
 * paths end in showUsers, which fills the shared users group and the list and checks anyone
 * already in selectedNos. returnSelection later reads the list's checked positions back against
 * the same users order, so the two must index the same group.
 */
package cn.oa.android.app.process;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.parsers.json.UserParser;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选人：审批下一步的候选人（data 中的编号），或自己的下属（isFromCommon，type 0 全部、1 直接、2 间接）。
 * selectUser 中的人预先选中，isSingle 时只能选一人。返回 selectNos、selectUserName、selectList，
 * 查看下属考勤（type 0）以结果码101返回，其余为100。
 */
public class ProcessSelectPeopleActivity extends BaseActivity {
	ListView listView;
	/**
	 * Row positions in the list are indexes into this group, and returnSelection depends on that
	 * match.
	 */
	Group<UserInfo> users = new Group<UserInfo>();
	List<Integer> selectedNos;
	boolean isFromCommon;
	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.process_select_people);
		Intent intent = getIntent();
		isFromCommon = intent.getBooleanExtra("isFromCommon", false);
		type = intent.getIntExtra("type", 0);
		// String.valueOf turns a missing selectUser extra into the text "null", not a null
		// reference, before it is parsed into user numbers.
		selectedNos = StringUtil.subreadusers(String.valueOf(intent.getStringExtra("selectUser")), 0);
		listView = (ListView) findViewById(R.id.list);
		listView.setChoiceMode(intent.getBooleanExtra("isSingle", false) ? ListView.CHOICE_MODE_SINGLE
				: ListView.CHOICE_MODE_MULTIPLE);
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.head_view);
		headView.clearReplyIcon();
		headView.setReplyText("确定");
		headView.setRightText(isFromCommon ? "选择下属" : "选择审批人");
		headView.setCommentClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnSelection();
			}
		});

		if (isFromCommon) {
			app.getAfinalClient().getUnders(app.getUserNo(), app.getEnterpriseNo(), type, new HttpCallBack() {
				@Override
				public void onResult(Object result, boolean isError, String msg) {
					// The reply can arrive after the screen has closed, and the views are then
					// left alone.
					if (isFinishing()) {
						return;
					}
					dismissProgress();
					if (isError) {
						showShortToast(msg);
						return;
					}
					Group<UserInfo> unders = new Group<UserInfo>();
					// A malformed reply leaves unders empty, so an empty list is shown instead of
					// an error.
					try {
						unders.addAll(UserParser.parseInfo(new JSONObject(result.toString())).values());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					showUsers(unders);
				}

				@Override
				public void onFailure() {
					showProgress(0);
				}
			});
		} else {
			new LoadColleagueByIdTask(this, intent.getStringExtra("data")) {
				@Override
				protected void onColleaguesLoaded(Group<UserInfo> colleagues) {
					super.onColleaguesLoaded(colleagues);
					// A null group from the loader means the load failed, and the list is then
					// left unchanged.
					if (colleagues != null && !isFinishing()) {
						showUsers(colleagues);
					}
				}
			}.execute();
		}
	}

	final void showUsers(Group<UserInfo> list) {
		users.addAll(list);
		List<String> names = new ArrayList<String>();
		for (UserInfo user : users) {
			names.add(user.userName);
		}
		// The row layout follows the choice mode, so single selection shows radio buttons and
		// multiple selection shows checkboxes.
		listView.setAdapter(new ArrayAdapter<String>(this, listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE
				? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_multiple_choice, names));
		// Pre-checks rows by user number. For example, selectedNos [5] with users numbered 3 and 5
		// checks row 1.
		for (int i = 0; i < users.size(); i++) {
			if (selectedNos.contains(users.get(i).userNo)) {
				listView.setItemChecked(i, true);
			}
		}
	}

	final void returnSelection() {
		StringBuilder nos = new StringBuilder();
		StringBuilder names = new StringBuilder();
		ArrayList<UserInfo> selected = new ArrayList<UserInfo>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < users.size(); i++) {
			// The null check covers a list that reports no checked positions; the result is then
			// two empty strings and an empty list.
			if (checked != null && checked.get(i)) {
				UserInfo user = users.get(i);
				selected.add(user);
				// Commas go only between entries, so checked users 12 and 15 give "12,15".
				nos.append(nos.length() > 0 ? "," : "").append(user.userNo);
				names.append(names.length() > 0 ? "," : "").append(user.userName);
			}
		}
		Intent data = new Intent();
		data.putExtra("selectNos", nos.toString());
		data.putExtra("selectUserName", names.toString());
		data.putParcelableArrayListExtra("selectList", selected);
		setResult(isFromCommon && type == 0 ? 101 : 100, data);
		finish();
	}
}
