/*
 * Binds a group of account entries to the month list, one row per entry showing its category and
 * signed amount.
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

public class AccountMonthActivity$MyAdapter extends BaseAdapter {

	final AccountMonthActivity activity;
	private LayoutInflater inflater;
	/**
	 * This is the same group object the activity passes in, so getCount and getView read it
	 * directly.
	 */
	private Group<AccountInfo> accounts = null;

	public AccountMonthActivity$MyAdapter(final AccountMonthActivity activity, Context context, Group accounts) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		this.accounts = accounts;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2TV holder;

		// Rows are recycled: a fresh row is inflated only when convertView is null, and its two
		// TextViews are cached in a ViewHolder2TV tag so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder2TV();

			convertView = inflater.inflate(R.layout.account_month_accountlist_view, null);
			holder.firstText = (TextView) convertView.findViewById(R.id.account_month_accountlist_view_firsttxt);
			holder.secondText = (TextView) convertView.findViewById(R.id.account_month_accountlist_view_secondtxt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2TV) convertView.getTag();
		}

		AccountInfo account = accounts.get(position);

		// Type 0 shows as income, in teal with a plus sign; any other type shows as expense, in
		// red with a minus, so an expense of 25.5 reads "-$25.5".
		if (account.getType() == 0) {
			holder.firstText.setText(account.getCategory() + "收入");
			holder.secondText.setTextColor(Color.rgb(0, 128, 128));
			holder.secondText.setText("+$" + account.getMoney());
		} else {
			holder.firstText.setText(account.getCategory() + "支出");
			holder.secondText.setTextColor(Color.RED);
			holder.secondText.setText("-$" + account.getMoney());
		}

		return convertView;
	}
}
