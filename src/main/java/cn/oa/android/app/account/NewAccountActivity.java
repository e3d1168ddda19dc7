/*
 * Edits one account-book entry and writes it through the static AccountInfoDao methods when the
 * header's save text is tapped. onCreate reads "type" (default 1) and "status", then either fills
 * the form from the extras or puts today's date in the date label. The date label opens a
 * DatePickerDialog seeded from its own text. save parses the amount, stamps a creation time, calls
 * the DAO's edit or add method and closes without a result. MobileProbe hooks run only above SDK
 * 7.
 */
package cn.oa.android.app.account;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.offline.savedata.AccountInfoDao;
import cn.oa.android.util.StringFormat;
import cn.oa.android.util.StringUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.Date;

/**
 * Adds an income (type 0) or expense (type 1) entry to the offline account book, or, with "status" 1, changes the
 * entry given by "accountid" ("serverid", "money", "kind", "accountdate", "note" fill the form). The entry is synced
 * with the server later by the account screens' sync.
 */
public class NewAccountActivity extends BaseActivity {
	/**
	 * 0 is income and anything else expense for the header title; the value is stored with the
	 * entry unchanged.
	 */
	int type;
	/**
	 * True only when "status" is 1; it switches save from adding to editing the entry named by
	 * "accountid".
	 */
	boolean editing;
	EditText moneyEdit;
	EditText kindEdit;
	EditText noteEdit;
	TextView dateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
		setContentView(R.layout.new_account_activity);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 1);
		editing = intent.getIntExtra("status", 0) == 1;
		moneyEdit = (EditText) findViewById(R.id.new_account_money);
		kindEdit = (EditText) findViewById(R.id.new_account_kind);
		noteEdit = (EditText) findViewById(R.id.new_account_note);
		dateView = (TextView) findViewById(R.id.new_account_date);
		if (editing) {
			// The amount comes back as a double, so 12 is shown as "12.0".
			moneyEdit.setText(String.valueOf(intent.getDoubleExtra("money", 0)));
			kindEdit.setText(intent.getStringExtra("kind"));
			noteEdit.setText(intent.getStringExtra("note"));
			dateView.setText(intent.getStringExtra("accountdate"));
		} else {
			// In both branches the date text must split on "-" into year, month and day, because
			// the picker parses it back.
			dateView.setText(StringUtil.getNowTimeByDF5());
		}
		dateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A month part of 3 opens the picker at month index 2, since DatePickerDialog
				// counts months from 0.
				String[] date = dateView.getText().toString().split("-");
				new DatePickerDialog(NewAccountActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// onDateSet gives a 0-based month, so 1 is added back. Month and day are
						// zero-padded to two digits, which keeps the text parseable by the split
						// above.
						dateView.setText(String.format("%d-%02d-%02d", year, month + 1, day));
					}
				}, Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2])).show();
			}
		});
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.new_account_head);
		headView.setRightText(getString(type == 0 ? R.string.account_new_income : R.string.account_new_expense));
		headView.clearReplyIcon();
		headView.setReplyText("保存");
		headView.setCommentClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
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

	/** Stores the entry in the offline account book; an amount (a number) is required. */
	final void save() {
		double money;
		try {
			// The text is trimmed first. Blank or non-numeric input fails to parse, shows a toast
			// and leaves the form open.
			money = Double.parseDouble(moneyEdit.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.account_amount_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		int userNo = app.getUserNo();
		// The creation time is the moment of saving, also when an existing entry is edited.
		String createdate = StringFormat.dateTimeFormat.format(new Date());
		// The instance is requested before the static add and edit calls, and the returned value
		// is not kept.
		AccountInfoDao.getInstance(this);
		if (editing) {
			// Editing passes the "accountid" and "serverid" extras, each 0 when absent. The 0 and
			// "" arguments are the same fixed values in both branches.
			AccountInfoDao.editAccountInfoOffLine(userNo, getIntent().getIntExtra("accountid", 0),
					getIntent().getIntExtra("serverid", 0), type, dateView.getText().toString(), createdate, 0,
					kindEdit.getText().toString(), "", money, noteEdit.getText().toString());
		} else {
			// Adding passes 0 in the place where editing passes the server id.
			AccountInfoDao.addAccountInfoOffLine(userNo, 0, type, dateView.getText().toString(), createdate, 0,
					kindEdit.getText().toString(), "", money, noteEdit.getText().toString());
		}
		finish();
	}
}
