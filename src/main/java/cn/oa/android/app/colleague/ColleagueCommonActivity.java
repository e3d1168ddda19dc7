/*
 * Lets the user manage two saved lists of people, one per tab, shown as avatar grids. onCreate
 * builds both pages and fetches the saved numbers; the reply then calls loadCurrentTab, which
 * either loads user details or just adds the add tile. Picking people, deleting a tile or
 * confirming a picker result each rewrite the current tab's list and number string and save them
 * through saveUserNos. Every step reads currentPosition to choose the page, its holder and its
 * string, so it must match the shown tab.
 */
package cn.oa.android.app.colleague;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.process.ProcessSelectPeopleActivity;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.PageTabStrip;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ColleagueCommonActivity extends BaseActivity {
	
	/**
	 * Comma-separated user numbers for tab 0 and tab 1. An empty string means nothing is saved, so
	 * only the add tile is shown.
	 */
	String directUserNos="",indirectUserNos="";
	
	/**当前选中的Tab**/
	int currentPosition;

	LayoutInflater inflater;
	private ViewPager viewPager;
	
	/**当前登录用户帐号**/
	String currentUserNo;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_group_common_activity);
		final DetailHeadView detailHeadView = (DetailHeadView) findViewById(R.id.dpv_info);
		detailHeadView.setRightText("关注下属考勤");
		detailHeadView.hideCommentLayout();
		inflater=LayoutInflater.from(this);
		viewPager = (ViewPager) findViewById(R.id.vp_pager);
		
		//初始化Tab
		pageViews=new ArrayList<View>();
		
		// Exactly two pages are built, matching the two number strings and the pager titles.
		for (int i = 0; i < 2; i++) {
			View v=inflater.inflate(R.layout.my_group_common_grid_layout, null);

			ColleagueCommonActivity$ViewHolder holder=new ColleagueCommonActivity$ViewHolder(this);
			holder.gridView=(GridView) v.findViewById(R.id.gv_grid);
			holder.users=new Group<UserInfo>();
			holder.adapter=new ColleagueCommonActivity$MyGridAdapter(this);
			// Adapter and holder share one list, so later edits to holder.users only need
			// notifyDataSetChanged.
			holder.adapter.setData(holder.users);
			holder.gridView.setAdapter(holder.adapter);
			holder.countView=(TextView) v.findViewById(R.id.tv_count);
			
			// getCurrentHolder reads this tag back through pageViews and currentPosition.
			v.setTag(holder);
			pageViews.add(v);
		}
		
		ColleagueCommonActivity$SamplePagerAdapter adapter = new ColleagueCommonActivity$SamplePagerAdapter(this);
		viewPager.setAdapter(adapter);
		PageTabStrip pageTabStrip = (PageTabStrip) findViewById(R.id.vp_pagetabstrip);
		pageTabStrip.setSelectedColor();
		pageTabStrip.setViewPager(viewPager);
		// The grid adapter reads bitmapLoader and currentUserNo when drawing avatars, so both are
		// set before any user data arrives.
		bitmapLoader=FinalBitmap.create(this);
		currentUserNo=String.valueOf(app.getUserNo());
		pageTabStrip.setOnPageChangeListener(new ColleagueCommonActivity$1(this));
		
		//读取已保存的关注人员信息
		app.getAfinalClient().getMyAttentionUser(app.getUserNo(), app.getEnterpriseNo(), new ColleagueCommonActivity$3(this));
		
		// The back handler depends on selectionChanged, which only onActivityResult sets.
		detailHeadView.setBackClickListener(new ColleagueCommonActivity$2(this));
	}
	
	/**
	 * Passes the tab's saved numbers as the preselection and type 1 or 2 for tab 0 or 1. Request
	 * code 99 is what onActivityResult checks.
	 */
	static void startSelectPeople(ColleagueCommonActivity activity) {
		Intent intent = new Intent(activity, ProcessSelectPeopleActivity.class);
		intent.putExtra("selectUser", activity.currentPosition==0?activity.directUserNos:activity.indirectUserNos);
		intent.putExtra("type", activity.currentPosition+1);
		intent.putExtra("isFromCommon", true);
		activity.startActivityForResult(intent,99);
	}
	
	/**
	 * Once set it stays true, so leaving the screen always reports result 99.
	 */
	boolean selectionChanged;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other codes, including a cancelled picker, leave the list unchanged.
		if (requestCode == 99 && resultCode == 100) {
			selectionChanged=true;
			ArrayList<UserInfo> selected=data.getParcelableArrayListExtra("selectList");
			ColleagueCommonActivity$ViewHolder holder=getCurrentHolder();
			// This assumes index 0 holds the add tile, which addAddButton guarantees once the page
			// has loaded.
			UserInfo add=holder.users.remove(0);
			holder.users.clear();
			holder.users.add(add);
			// For example, [add, A] with B and C picked becomes [add, B, C], shown as count 2.
			holder.users.addAll(1, selected);
			holder.adapter.notifyDataSetChanged();
			holder.countView.setText("共"+selected.size()+"人");
			String selectedNos=data.getStringExtra("selectNos");
			if(currentPosition==0)
				directUserNos=selectedNos;
			else indirectUserNos=selectedNos;
			// The numbers string comes from the picker as is and is not rebuilt from the selected
			// list.
			saveUserNos(this, selectedNos);
		}
	}

	List<View> pageViews;
	FinalBitmap bitmapLoader;
	
	/**
	 * The loaded flag makes this a no-op after the first successful fill of a page, so switching
	 * tabs back does not reload.
	 */
	static void loadCurrentTab(ColleagueCommonActivity activity) {
		if(!activity.getCurrentHolder().loaded){
			String userNos;
			if(activity.currentPosition==0) userNos=activity.directUserNos;
			else userNos=activity.indirectUserNos;
			
			if(!TextUtils.isEmpty(userNos)){//用已保存的员工编号请求人员信息
				new ColleagueCommonActivity$LoadUserInfo(activity, activity, userNos, activity.currentPosition).execute();
			}else {//只添加“添加”按钮
				activity.addAddButton();
			}
		}
	}
	
	/**
	 * The count is set before the add tile goes in, so it counts only people. For example, 3 users
	 * show 3 in the count, and the grid then has 4 tiles. An empty list leaves the count text
	 * unchanged.
	 */
	final void addAddButton(){
		ColleagueCommonActivity$ViewHolder holder=getCurrentHolder();
		if (holder.users.size()>0) {
			holder.countView.setText("共"+holder.users.size()+"人");
		}
		UserInfo add=new UserInfo();
		add.showType=1;
		add.userName="添加";
		holder.users.add(0,add );
		holder.adapter.setData(holder.users);
		holder.loaded = true;
		
		// The listeners are bound to this page's holder, so positions index that page's list.
		holder.gridView.setOnItemClickListener(new ColleagueCommonActivity$4(this, holder));
		holder.gridView.setOnItemLongClickListener(new ColleagueCommonActivity$5(this, holder));
	}
	
	static void showDeleteDialog(ColleagueCommonActivity activity, int position) {
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setView(activity.getLayoutInflater().inflate(R.layout.my_group_delete_common, null));
		builder.setPositiveButton("确定",new ColleagueCommonActivity$6(activity, position));
		builder.setNegativeButton("取消", new ColleagueCommonActivity$7(activity));
		builder.show();
	}
	
	/**
	 * currentPosition is sent as the list type, so it must still be the tab these numbers belong
	 * to.
	 */
	static void saveUserNos(ColleagueCommonActivity activity, String userNos) {
		activity.app.getAfinalClient().setMyAttentionUser(activity.app.getUserNo(), activity.app.getEnterpriseNo(), userNos, activity.currentPosition,
				new ColleagueCommonActivity$8(activity));
	}
	
	final ColleagueCommonActivity$ViewHolder getCurrentHolder() {
		// currentPosition must be 0 or 1, the only two pages built.
		return (ColleagueCommonActivity$ViewHolder) pageViews.get(currentPosition).getTag();
	}
}
