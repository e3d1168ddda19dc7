/*
 * Shows the tasks of one meeting, chosen by the "id" extra. onCreate starts two independent
 * background loads: one fetches the meeting and sets its name as the title, the other fetches the
 * task list behind a progress dialog. Either may finish first. The list adapter writes each row
 * from a task: the joiner names and task name as the title, a label and icon picked from the
 * status code, progress bars that compare actual progress with the progress expected from the
 * task's dates, and the first joiner's avatar. The two static helpers turn date text into seconds
 * and count comma-separated entries.
 */
package cn.oa.android.app.meeting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.MeetingInfo;
import cn.oa.android.api.types.TaskInfo;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyImageView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;

public class MeetingTaskActivity extends BaseActivity {
	
	/**
	 * Created on the first task load and reused afterwards.
	 */
	ProgressDialog loadProgress;
	ListView listView;
	FinalBitmap imageLoader;
	/**
	 * Holds only the last non-empty task list that loaded.
	 */
	Group<TaskInfo> tasks;
	int meetingId;
	RelativeLayout emptyView;
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);	
		 
		if(Build.VERSION.SDK_INT>7) MobileProbe.onCreate(this);
		 
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(2130903255);	
		
		imageLoader = FinalBitmap.create(this);
		listView = (ListView) findViewById(R.id.meeting_task_list);
		listView.setDivider(getResources().getDrawable(Skin.listDivider));
		listView.setDividerHeight(UiUtil.dip2px(this, 2.0F));
		
		emptyView=(RelativeLayout) findViewById(R.id.comment_empty);
		
		Bundle b = getIntent().getExtras();
		// getInt gives 0 when the extra is missing.
		meetingId = b.getInt("id");
		
		new loadMeetingJoiners().execute();
		
		new loadMeetingTaskList().execute();
		
		LinearLayout linearLayout=(LinearLayout) findViewById(R.id.form_scroll);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		int margin = Skin.contentMargin;
		lp.setMargins(margin, margin, margin, margin);
		linearLayout.setLayoutParams(lp);
	}
	 
	 /**
	  * A raw AsyncTask whose result is cast back to a meeting group in onPostExecute; a null
	  * result leaves the title unchanged.
	  */
	 class loadMeetingJoiners extends AsyncTask{
		 	@Override
			protected Object doInBackground(Object... params) {
				return fetchJoiners();
			}
		 	@SuppressWarnings("unchecked")
		 	@Override
			protected void onPostExecute(Object result) {
				Group<MeetingInfo> meeting_info = (Group<MeetingInfo>) result;
				super.onPostExecute(meeting_info);
				if( meeting_info!=null){
					// Only the first meeting in the group is used, so a non-null group must hold
					// at least one entry.
					MeetingInfo meetingInfo=meeting_info.get(0);
					
					TextView titleTextView = (TextView) findViewById(2131231648);
					// Html.fromHtml turns markup and entities in the stored name into plain text.
					titleTextView.setText(Html.fromHtml(meetingInfo.getMeetingname()).toString());
					titleTextView.setTextColor(Skin.titleColor);
					titleTextView.setTextSize(Skin.titleSize);
					

					titleTextView.setSelected(true);
				}
		 	}
		 	
			private Group<MeetingInfo> fetchJoiners() {
				// Every API and I/O failure is logged and becomes a null result.
				ApiClient api=app.getApiClient();
				try {
					return api.listMeetings(app.getUserNo(), app.getEnterpriseNo(), meetingId);
				} catch (ApiError e) {
					e.printStackTrace();
				} catch (ApiException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
			   
	 }
	 
	 
	@Override
	protected void onResume() {
		super.onResume();
		 if(Build.VERSION.SDK_INT>7) MobileProbe.onResume(this);
	}
	 
	@Override
	protected void onPause() {
		super.onPause();
		if(Build.VERSION.SDK_INT>7) MobileProbe.onPause(this);
	}
	  
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// Back key presses return false here and are not passed on to super.onKeyDown.
			return false; //拦截返回键 
		} else
		return super.onKeyDown(keyCode, event);
	}
	 
	
	class loadMeetingTaskList extends AsyncTask{
			@Override
			protected void onCancelled() {
				super.onCancelled();
				// dismiss can throw IllegalArgumentException once the dialog's window is no longer
				// attached; that case is ignored.
				try {
					loadProgress.dismiss();
				} catch (IllegalArgumentException e) {
					return;
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (loadProgress == null) {
					ProgressDialog dialog = new ProgressDialog(MeetingTaskActivity.this);
					dialog.setMessage("数据加载中...");
					dialog.setIndeterminate(true);
					// Cancelable lets the user close the dialog with back, but the load keeps
					// running.
					dialog.setCancelable(true);
					loadProgress = dialog;
				}
				loadProgress.show();
			}

			@Override
		    protected Object doInBackground(Object... params) {
		        return fetchTasks();
		    }

			@SuppressWarnings("unchecked")
			@Override
		    protected void onPostExecute(Object result) {
		        Group<TaskInfo> ts = (Group<TaskInfo>) result;
		        super.onPostExecute(ts);

		        // There are three outcomes: null means the fetch failed, an empty group shows the
		        // empty view, and anything else replaces the adapter with a new one.
		        if (ts == null) {
		            Toast.makeText(MeetingTaskActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
		        } else if (ts.size() == 0) {
		        	emptyView.setVisibility(View.VISIBLE);
		        } else {
		        	emptyView.setVisibility(View.GONE);
		            tasks = ts;
		            ListAdapter adapter = new ListAdapter(MeetingTaskActivity.this, tasks);
		            listView.setAdapter(adapter);
		            listView.setVisibility(View.VISIBLE);
		        }
		        try {
		            loadProgress.dismiss();
		        } catch (IllegalArgumentException e) {
		            return;
		        }
		    }

			/**
			 * Same error handling as fetchJoiners: failures are logged and null is returned.
			 */
			private Group<TaskInfo> fetchTasks() {
		        ApiClient api = app.getApiClient();
		        try {
		        	return api.getMeetingTasks(app.getUserNo(), app.getEnterpriseNo(), meetingId);
		        } catch (ApiError e) {
		        	e.printStackTrace();
		        } catch (ApiException e) {
		        	e.printStackTrace();
		        } catch (IOException e) {
		        	e.printStackTrace();
				}
				return null;
		    }
	}
		
	/**
	 * getCount has no null check, so this adapter must get a non-null group; onPostExecute only
	 * passes a non-empty one.
	 */
	class ListAdapter extends BaseAdapter {
		String layoutServiceName = Context.LAYOUT_INFLATER_SERVICE;

		private Group<TaskInfo> tasks = null;
		LayoutInflater inflater;

		public ListAdapter(Context context, Group<TaskInfo> tasks) {
			super();
			inflater = (LayoutInflater) context.getSystemService(layoutServiceName);
			this.tasks = tasks;
		}

		public int getCount() {
			return tasks.size();
		}

		public Object getItem(int position) {
			if (position < 0 || position > tasks.size()) {
				try {
					throw new Exception("out of list size");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return tasks.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Listobject listobject = null;
			// Text sizes and colors are applied once, when the row is inflated; recycled rows only
			// get their content reset.
			if (convertView == null) {
				convertView = inflater.inflate(2130903403, null);
				listobject = new Listobject();
				listobject.statusIcon = (ImageView) convertView.findViewById(2131230969);
				listobject.avatar = (MyImageView) convertView.findViewById(R.id.row_icon);
				
				listobject.titleView = (TextView) convertView.findViewById(R.id.title);
				listobject.titleView.setTextSize(Skin.itemTitleSize);
				listobject.titleView.setTextColor(Skin.titleColor);

				listobject.progressBar = (ProgressBar) convertView.findViewById(2131232078);
				listobject.expectedProgressBar = (ProgressBar) convertView.findViewById(2131232079);
				
				listobject.statusText = (TextView) convertView.findViewById(2131232077);
				listobject.statusText.setTextSize(Skin.itemInfoSize);
				listobject.statusText.setTextColor(Skin.infoColor);
				
				listobject.dateView = (TextView) convertView.findViewById(2131230921);
				listobject.dateView.setTextSize(Skin.itemInfoSize);
				listobject.dateView.setTextColor(Skin.infoColor);

				convertView.setTag(listobject);
			} else {
				listobject = (Listobject) convertView.getTag();
			}
			TaskInfo task = (TaskInfo) getItem(position);

			String title = task.getJoinusers();
			// Several joiners are shortened to the first name and a count, e.g. "A,B,C" with task
			// "Plan" gives "A" + "等3人" + "-Plan"; a single joiner stays as is.
			if (title.indexOf(",") >= 0) {
				title = title.substring(0, title.indexOf(",")) + "等"
						+ MeetingTaskActivity.getReadersCount(title) + "人";
			}
			title += "-" + Html.fromHtml(task.getName()).toString();
			
			listobject.titleView.setText(title);

			String dateTimeString = task.getCreatetime();
			listobject.dateView.setText(dateTimeString);

			// The status codes map as follows: 1 is labelled not started, 2 is in progress (or
			// awaiting acceptance once at 100 percent), 3 and 5 are awaiting acceptance, 4 is
			// completed and 6 is not published.
			int status = task.getStatus();
			if (status == 1) {
				listobject.progressBar.setVisibility(View.GONE);
				listobject.expectedProgressBar.setVisibility(View.GONE);
				
				listobject.statusText.setText("未开始");
				listobject.statusText.setVisibility(View.VISIBLE);
				
				listobject.statusIcon.setImageResource(2130838496);
				listobject.statusIcon.setVisibility(View.VISIBLE);

			} else if (status == 2) {
				listobject.statusIcon.setImageResource(R.drawable.colleague_record_icon);
				
				if (task.getPercentcomplete() == 100) {
					listobject.progressBar.setVisibility(View.GONE);
					listobject.expectedProgressBar.setVisibility(View.GONE);
					
					listobject.statusText.setText("待验收");
					listobject.statusText.setVisibility(View.VISIBLE);
					
					listobject.statusIcon.setVisibility(View.VISIBLE);
				} else {
					// progress the task should have reached by now, from its start and finish dates
					int expectedProgress = 0;
					long start = MeetingTaskActivity.parseTimestamp(task.getStartdate());
					long end = MeetingTaskActivity.parseTimestamp(task.getFinishdate());
					// The current time is formatted and parsed back so that it goes through the
					// same whole-second conversion as the start and finish dates.
					long now = MeetingTaskActivity.parseTimestamp(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance(
							Locale.CHINA).getTime()));
					// Past the finish date, the expected value is capped at 100.
					if (now >= end) {
						expectedProgress = 100;
					} else {
						// Linear share of the elapsed time, e.g. start 1000 s, end 2000 s, now
						// 1250 s gives 25. Equal dates give 0, which also avoids dividing by zero.
						// A time before the start gives a negative value, so any progress counts
						// as on schedule.
						expectedProgress = end == start ? 0 : (int) ((now - start) * 100 / (end - start));
					}

					listobject.progressBar.setProgress(task.getPercentcomplete());

					// Both bars show the actual percentage; which one is visible tells whether the
					// task is on schedule (expectedProgressBar) or behind it (progressBar).
					if (task.getPercentcomplete() >= expectedProgress) {
						listobject.progressBar.setVisibility(View.GONE);
						
						listobject.expectedProgressBar.setVisibility(View.VISIBLE);
						listobject.expectedProgressBar.setProgress(task.getPercentcomplete());
					} else {
						listobject.expectedProgressBar.setVisibility(View.GONE);
						
						listobject.progressBar.setVisibility(View.VISIBLE);
						listobject.progressBar.setProgress(task.getPercentcomplete());
					}

					listobject.statusText.setVisibility(View.GONE);
					listobject.statusIcon.setVisibility(View.GONE);
				}

			} else if (status == 3) {
				listobject.progressBar.setVisibility(View.GONE);
				listobject.expectedProgressBar.setVisibility(View.GONE);
				
				listobject.statusText.setText("待验收");
				listobject.statusText.setVisibility(View.VISIBLE);
				
				listobject.statusIcon.setImageResource(R.drawable.colleague_record_icon);
				listobject.statusIcon.setVisibility(View.VISIBLE);
			} else if (status == 4) {
				listobject.progressBar.setVisibility(View.GONE);
				listobject.expectedProgressBar.setVisibility(View.GONE);
				
				listobject.statusText.setText("已完成");
				listobject.statusText.setVisibility(View.VISIBLE);
				
				listobject.statusIcon.setImageResource(R.drawable.read_status_icon);
				listobject.statusIcon.setVisibility(View.VISIBLE);
			} else if (status == 5) {
				listobject.progressBar.setVisibility(View.GONE);
				listobject.expectedProgressBar.setVisibility(View.GONE);
				
				listobject.statusText.setText("待验收");
				listobject.statusText.setVisibility(View.VISIBLE);
				
				listobject.statusIcon.setImageResource(R.drawable.colleague_record_icon);
				listobject.statusIcon.setVisibility(View.VISIBLE);
			} else if (status == 6) {
				listobject.progressBar.setVisibility(View.GONE);
				listobject.expectedProgressBar.setVisibility(View.GONE);
				
				listobject.statusText.setText("未发布");
				listobject.statusText.setVisibility(View.VISIBLE);
				
				listobject.statusIcon.setImageResource(2130838497);
				listobject.statusIcon.setVisibility(View.VISIBLE);
			}

			// Set Avatar
			String joinuserIdsVal = task.getJoinuserids();
			// Only the first id is used, e.g. "12,34" gives 12; the id text must be numeric,
			// because parseInt sits outside the try.
			if(joinuserIdsVal!=null&&!joinuserIdsVal.equals("")){
				if(joinuserIdsVal.indexOf(",")>=0){
					joinuserIdsVal = joinuserIdsVal.substring(0,joinuserIdsVal.indexOf(","));
				}
				
				int id = Integer.parseInt(joinuserIdsVal);
				String avatarUrl = UserInfo.getAvatarUri(app.getApiUrl(),id);
				try {
					listobject.avatar.setVisibility(View.VISIBLE);
					imageLoader.display(listobject.avatar, avatarUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			convertView.setBackgroundResource(Skin.listItemBackground);
			return convertView;
		}
	}
	
	// returns the time in whole seconds, or 0 when the text cannot be parsed
	static long parseTimestamp(String str) {
		String ts = "0";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Keeps the first 10 digits of the millisecond value, which for a 13-digit value is
			// the same as dividing by 1000.
			ts =  String.valueOf(formatter.parse(str).getTime()).substring(0,10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return Long.parseLong(ts);
	}
	/**
	 * Counts the commas and adds one, e.g. "a,b,c" gives 3; a non-empty string without commas
	 * gives 1.
	 */
	public static int getReadersCount(String joinUserids ){
		if (joinUserids.equals("") || joinUserids.indexOf(",") >= 0) {
			char[] ch = joinUserids.toCharArray();
			int count = 0;
			for (int i = 0; i < ch.length; i++) {
				if (ch[i] == ',')
					count++;
			}
			if (count == 0)
				count = 100000;
			else
				count = count + 1;
			return count;
		} else {
			return 1;
		}
	}
	
	/**
	 * Row view holder that the adapter stores in each inflated row's tag, so recycled rows skip
	 * the findViewById lookups.
	 */
	public final class Listobject {
		public TextView titleView;
		public ProgressBar progressBar;
		public ProgressBar expectedProgressBar;
		public TextView statusText;
		public MyImageView avatar;
		public TextView dateView;
		public ImageView statusIcon;

		public Listobject() {
			super();
		}
	}
}
