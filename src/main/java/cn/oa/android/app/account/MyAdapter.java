/*
 * Renders each entry as a row with its category labelled 收入 or 支出 and a signed, coloured amount.
 * Row views are recycled, and their two TextViews are cached in a ViewHolder2TV stored as the
 * view's tag.
 */
package cn.oa.android.app.account;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.api.types.AccountInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.R;
import cn.oa.android.app.common.ViewHolder2TV;

public class MyAdapter extends BaseAdapter{
	final AccountWeekActivity activity;

	/**
	 * This is the same Group that AccountWeekActivity holds, so list positions match the
	 * activity's item-click lookup.
	 */
	private Group<AccountInfo> accountInfos = null;

	private LayoutInflater inflater;
	
	public MyAdapter(AccountWeekActivity accountWeekActivity,Context context,
			Group<AccountInfo> aInfos) {
		super();
		this.activity=accountWeekActivity;
		inflater = LayoutInflater.from(context);
		accountInfos = aInfos;
	}

	@Override
	public int getCount() {
		return accountInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is provided here. The activity's click listener reads its own list
		// by position instead.
		return null ;
	}

	@Override
	public long getItemId(int position) {
		return 0 ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2TV holder;
		// A row is inflated only when no recycled view is passed in. The holder is kept in the tag
		// so findViewById runs once per row view.
		if (convertView == null) {
			holder = new ViewHolder2TV();
			convertView = inflater.inflate(R.layout.account_list_td, null);
			holder.firstText = (TextView) convertView.findViewById(R.id.firstid);
			holder.secondText = (TextView) convertView.findViewById(R.id.secondid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2TV) convertView.getTag();
		}
		AccountInfo accountInfo = accountInfos.get(position);
		// Type 0 shows as teal with "+$", and any other type shows in red with "-$". The amount is
		// concatenated as-is, not through the activity's one-decimal format.
		if (accountInfo.getType() == 0) {
			holder.firstText.setText(accountInfo.getCategory() + "收入");
			holder.secondText.setTextColor(Color.rgb(0, 128, 128));
			holder.secondText.setText("+$" + accountInfo.getMoney());
		} else {
			holder.firstText.setText(accountInfo.getCategory() + "支出");
			holder.secondText.setTextColor(Color.RED);
			holder.secondText.setText("-$" + accountInfo.getMoney());
		}
		return convertView;
	}
}
