/*
 * Binds each ListInfo row into the activebox_item layout. The title is shown as plain text, the
 * time as a 10-character prefix, and a status label plus two images are chosen from the row's
 * state. An ended activity always shows the "ended" look. Otherwise has_join picks among invited,
 * joined, declined and hosting, and unknown codes get a blank label. refresh() sends a reload
 * through the owning fragment, which also supplies the Activity used for dp conversion.
 */
package cn.oa.android.app.active;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.ListInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.common.BaseAdapterHelper;
import cn.oa.android.app.common.MyListAdapter;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

class ActiveListAdapter extends MyListAdapter{

	/**
	 * Owning fragment; it provides the activity for dip2px and is the target of refresh().
	 */
	final ActiveListFragment fragment;

	ActiveListAdapter(ActiveListFragment fragment,Activity activity, Group list, int skinIndex)
	{
		super(activity , R.layout.activebox_item, list, skinIndex);
		this.fragment = fragment;
	}
	
	  @Override
	    protected final void refresh() {
	     fragment.onPageSelected(0);
	    }
	
	@Override
	protected final void convert(BaseAdapterHelper helper, ListInfo item) {
		
     // fromHtml followed by toString drops tags and decodes entities, leaving plain text for the
     // subject view.
     helper.setText(R.id.subject, Html.fromHtml(item.getTitle()).toString());
     // getTime() must have at least 10 characters, or substring throws. A queued event has none.
     helper.setText(R.id.send_time, item.getTime() == null ? "" : item.getTime().substring(0,10));
     // Each bind first sets the icon to 5dp and GONE, so the branches below only change what they
     // need.
     ViewGroup.LayoutParams params = helper.getView(R.id.icon).getLayoutParams();
     params.height=UiUtil.dip2px(fragment.activity, 5);
     params.width=UiUtil.dip2px(fragment.activity, 5);
     helper.getView(R.id.icon).setLayoutParams(params);
     helper. getView(R.id.icon).setVisibility(View.GONE);
     
     //活动状态-0受邀请 1我参加 2不参加 3我主办 'item.activestate(1结束  0未结束)',
     if(item.activestate != null && item.activestate.trim().equals("1"))
     {
     	helper.setText(R.id.active_status, "已结束");
     	helper.setImageResource(R.id.icon, R.drawable.ic_activity_over);
     	helper.setImageResource(R.id.adatarcover, R.drawable.active_main);
     	
     	
     }else
     {
     	// Join state: 0 invited, 1 joined, 2 declined, 3 hosting. Any other number gets an empty
     	// label, a hidden icon and the default cover.
     	switch(item.has_join)
     	{
     	case 0:
     		helper.setText(R.id.active_status, "受邀请");
     		helper.setImageResource(R.id.icon, R.drawable.status1);
     		helper.setImageResource(R.id.adatarcover, R.drawable.active_icon_1);
     		break;
     	case 1: 
     		helper.setText(R.id.active_status, "我参加");
     		helper.setImageResource(R.id.icon, R.drawable.status2);
     		helper.setImageResource(R.id.adatarcover, R.drawable.list_items_icons_01);
     		break;
     	case 2:
     		helper.setText(R.id.active_status, "不参加");
     		helper.setImageResource(R.id.icon, R.drawable.status3);
     		helper.setImageResource(R.id.adatarcover, R.drawable.active_icon_2);
     		break;
     	case 3:
     		helper.setText(R.id.active_status, "我主办");
     		ViewGroup.LayoutParams params2 = helper.getView(R.id.icon).getLayoutParams();
			params2.height=UiUtil.dip2px(fragment.activity, 7);
			params2.width=UiUtil.dip2px(fragment.activity, 7);
     		helper.getView(R.id.icon).setLayoutParams(params);
     		helper.setImageResource(R.id.icon, R.drawable.status4);
     		helper.setImageResource(R.id.adatarcover, R.drawable.active_icon_3);
     		break;
     		default:
     			helper.setText(R.id.active_status, "");
     			helper.getView(R.id.icon).setVisibility(View.GONE);
         		helper.setImageResource(R.id.adatarcover, R.drawable.active_main);
     			break;
     	}
     }
     ((TextView)helper.getView(R.id.active_status)).setTextSize(Skin.textSize);
     
	}
	
}
