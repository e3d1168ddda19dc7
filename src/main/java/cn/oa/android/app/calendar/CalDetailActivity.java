/*
 * Shows one stored memo in an editable field, looked up by the int "id" extra in the starting
 * Intent, and lets the user save changes or delete it. A TextWatcher sets the modified flag on any
 * edit. The header back button and the hardware back key both check that flag and, when it is set,
 * ask whether to save before closing. Saving writes the text plus a fresh timestamp through
 * DBOperation.update, and deleting goes through DBOperation.delete. Both then return result code
 * 99 so the calling list reloads, while closing without saving sets no result.
 */
package cn.oa.android.app.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.oa.android.api.types.CalendarInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class CalDetailActivity extends Activity
{
	/**
	 * Row id of the memo being shown; set from the "id" extra, which defaults to 0 when the extra
	 * is absent.
	 */
	int calendarId;
	/**
	 * Stays false until the first edit after the stored text is loaded, and is never reset
	 * afterwards.
	 */
	boolean modified = false;// 内容是否被改变

	DBOperation dbOperation;
	EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// MobileProbe is called only on API level 8 and above.
		if (Build.VERSION.SDK_INT > 7)
		{
			MobileProbe.onCreate(this);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mywork_calendar_detail);
		// 加载皮肤
		((LinearLayout) findViewById(R.id.root)).setBackgroundColor(getResources().getColor(Skin.bgColor));
		// 设置header
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.calendar_head_view);
		headView.setRightText("备忘详情");
		headView.setBackClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An unchanged memo closes at once; otherwise the dialog decides whether the edit
				// is kept.
				if (modified)
				{
					new AlertDialog.Builder(CalDetailActivity.this).setTitle("是否保存更改").setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							String message = contentEdit.getText().toString();
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
							Date d = new Date();
							// Saving replaces the stored date with the current time, so the list
							// shows when the memo was last edited rather than when it was created.
							String date = sdf.format(d);
							dbOperation.update(calendarId, message, date);
							// Result code 99 is what MyCalendarActivity2.onActivityResult checks
							// before reloading its list.
							setResult(99);
							finish();
							overridePendingTransition(R.anim.retain_start, R.anim.activity_out2right);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
							overridePendingTransition(R.anim.retain_start, R.anim.activity_out2right);
						}
					}).show();
				}
				else
				{
					finish();
					overridePendingTransition(R.anim.retain_start, R.anim.activity_out2right);
				}
			}
		});

		headView.setReplyText("删除");
		headView.clearReplyIcon();
		headView.setCommentClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				new AlertDialog.Builder(CalDetailActivity.this).setIcon(android.R.drawable.ic_dialog_info).setTitle("确定要删除？").setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Deletes by row id; the list learns of the deletion only through the 99
						// result set next.
						dbOperation.delete(calendarId);
						setResult(99);
						finish();
						overridePendingTransition(R.anim.retain_start, R.anim.activity_out2right);
					}
				}).setNegativeButton("取消", null).show();
			}
		});

		contentEdit = (EditText) findViewById(R.id.detail_edittext);

		contentEdit.setTextColor(Skin.contentTextColor);// 注意设置 客户端皮肤

		dbOperation = new DBOperation(this);
		Intent intent = getIntent();
		calendarId = intent.getIntExtra("id", 0);
		// If no row has this id, getById returns a CalendarInfo whose fields were never set.
		CalendarInfo info = dbOperation.getById(calendarId);

		contentEdit.setText(info.getContent());
		// Places the cursor after the last character, so typing continues at the end of the memo.
		contentEdit.setSelection(contentEdit.getText().length());

		// The watcher is attached only after the stored text is set, so loading the memo does not
		// itself mark it modified.
		contentEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				modified = true;
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (Build.VERSION.SDK_INT > 7)
		{
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (Build.VERSION.SDK_INT > 7)
		{
			MobileProbe.onPause(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Mirrors the header back button but closes without the slide-out transition; every key
		// event, back or not, is consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (modified)
			{
				new AlertDialog.Builder(this).setTitle("是否保存更改").setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						String message = contentEdit.getText().toString();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
						Date d = new Date();
						String date = sdf.format(d);
						dbOperation.update(calendarId, message, date);
						setResult(99);
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				}).show();
			}
			else
			{
				finish();
			}
		}

		return true;
	}
}
