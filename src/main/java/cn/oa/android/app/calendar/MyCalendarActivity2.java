/*
 * Lists all stored memos and lets the user add new ones from a text field. Every change reloads
 * the whole list from DBOperation.getAll into the calendars field, and the inner CalAdapter reads
 * that field directly for its count and rows. Tapping a row opens CalDetailActivity for that
 * memo's id with request code 99. When the detail screen returns result 99 after a save or delete,
 * the list is rebuilt.
 */
package cn.oa.android.app.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.oa.android.api.types.CalendarInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.R;
import cn.oa.android.app.common.ViewHolder2TV;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Divider;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class MyCalendarActivity2 extends Activity
{

	private ListView listView;
	private DetailHeadView headView;// 标题栏
	private Button addButton;

	/**
	 * Shared by the adapter and the item click listener; loadCalendars replaces it with a new
	 * Group on every reload.
	 */
	Group<CalendarInfo> calendars;
	DBOperation dbOperation;
	EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7)
		{
			MobileProbe.onCreate(this);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mywork_calendar2);

		// 加载皮肤
		((LinearLayout) findViewById(R.id.root)).setBackgroundColor(getResources().getColor(Skin.bgColor));

		// 1.标题栏
		headView = (DetailHeadView) findViewById(R.id.calendar_head_view);
		headView.hideCommentLayout();
		headView.setRightText("备忘");
		// 2.新增键盘点击增加按钮
		contentEdit = (EditText) findViewById(R.id.add_calendar_edittext);
		addButton = (Button) findViewById(R.id.calendar_add_button);
		// 3.新增listview
		// 分割条
		listView = (ListView) findViewById(R.id.calendar_listview);
		// If the divider drawable is missing, the error is logged and the list keeps its default
		// divider.
		try
		{
			listView.setDivider(getResources().getDrawable(Skin.listDivider));
		}
		catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
		listView.setDividerHeight(UiUtil.dip2px(this, 2.0F));
		// 4.加载方法
		dbOperation = new DBOperation(this);

		calendars = new Group<CalendarInfo>();

		loadCalendars();

		addButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String message = contentEdit.getText().toString();
				// Only non-empty text is stored; text made only of spaces still passes this check.
				if (!message.equals(""))
				{
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
					Date d = new Date();
					String date = sdf.format(d);
					dbOperation.insert(message, date);

					// 刷新界面
					calendars.clear();
					// Reloads from the database so the new row appears with its assigned id, which
					// the click listener needs to open it.
					loadCalendars();
					// 清空
					contentEdit.setText("");

				}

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

	/**
	 * Reads all memos, hides the divider when there are none, and installs a fresh adapter and
	 * click listener each time, so any earlier adapter is dropped.
	 */
	public final void loadCalendars()
	{
		this.calendars = dbOperation.getAll();
		if (calendars.size() == 0)
		{
			((Divider) findViewById(R.id.dive)).setVisibility(View.GONE);
		}
		else
		{
			((Divider) findViewById(R.id.dive)).setVisibility(View.VISIBLE);
		}

		CalAdapter adapter = new CalAdapter(this);
		this.listView.setAdapter(adapter);

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
			{
				// position indexes calendars directly, which matches the rows because getView
				// draws them from that same list in the same order.
				int id = calendars.get(position).getCalendarid();
				Intent intent = new Intent(MyCalendarActivity2.this, CalDetailActivity.class);
				intent.putExtra("id", id);
				// The request code is not checked on return; only the result code decides whether
				// to reload.
				startActivityForResult(intent, 99);
				overridePendingTransition(R.anim.activity_in2right, R.anim.activity_out);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a save or delete in the detail screen sets 99; backing out without saving leaves
		// the list untouched.
		if (resultCode == 99)
		{
			calendars.clear();
			loadCalendars();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.retain_start, R.anim.activity_out2right);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adapter over the outer calendars field; the click handling reads that list by position and
	 * does not go through getItem or getItemId.
	 */
	class CalAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;

		public CalAdapter(Context context)
		{
			super();
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return calendars.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder2TV holder;
			// Each row is inflated once and its two TextViews are cached in a ViewHolder2TV tag;
			// recycled rows reuse the cached views.
			if (convertView == null)
			{
				holder = new ViewHolder2TV();
				convertView = inflater.inflate(R.layout.m_mywork_calendar_row, null);
				holder.firstText = (TextView) convertView.findViewById(R.id.calendar_row_textview1);
				holder.secondText = (TextView) convertView.findViewById(R.id.detail_edittext);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder2TV) convertView.getTag();
			}
			CalendarInfo calendar = calendars.get(position);
			holder.secondText.setText(calendar.getContent());
			holder.firstText.setText(calendar.getStartdate());
			// 皮肤
			holder.firstText.setTextColor(Skin.timeTextColor);
			holder.firstText.setTextSize(Skin.timeTextSize);
			convertView.setBackgroundResource(Skin.listItemBg);
			return convertView;
		}
	}
}
