/*
 * Draws the activity's items list as two kinds of row. Year strings become header rows (view type
 * 0), and DutyInfo records become duty rows (type 1) showing the Chinese month name, the day, the
 * duty type, any holiday and a sign-in state. For a duty dated today, the current time is compared
 * with its start and end times to decide whether an on-duty or off-duty sign-in button is offered;
 * tapping the button starts a DutySign through SignClick. LoadDutyTask uses getDateAt to find the
 * date of the last duty row when it places year headers.
 */
package cn.oa.android.app.duty;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.types.DutyInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

class MyDutyActivity$MyAdapter extends BaseAdapter {
	final MyDutyActivity activity;

	MyDutyActivity$MyAdapter(MyDutyActivity that) {
		activity = that;

	}

	/**
	 * Reads activity.items on every call, so a list that LoadDutyTask replaces is seen without
	 * creating a new adapter.
	 */
	public int getCount() {
		return activity.items.size();
	}

	public Object getItem(int position) {
		return activity.items.get(position);
	}

	/**
	 * The id is simply the position, so ids change whenever rows are inserted or the list is
	 * reloaded.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Walks back from position to the nearest DutyInfo, skipping year strings, and returns its
	 * first 10 characters. Positions past the end are stepped down until they fall inside the
	 * list. A negative start, or no DutyInfo at or before it, gives null; for example, an empty
	 * list with position -1 returns null at once.
	 */
	public final String getDateAt(int position) {
		String dateStr = null;
		for (int i = position;; i--) {
			if (i < 0)
				break;
			if (i < getCount()) {
				Object item = activity.items.get(i);
				if (!(item instanceof DutyInfo))
					continue;
				dateStr = ((DutyInfo) item).getDate();
				dateStr = (dateStr.length() >= 10) ? dateStr.substring(0, 10)
						: dateStr;
				break;
			}
		}
		return dateStr;
	}

	/**
	 * Type 0 covers every non-DutyInfo item, which LoadDutyTask only fills with year strings. Type
	 * 1 is a duty record. These two values must stay in step with getViewTypeCount, because
	 * ListView keeps a separate recycle pool for each type.
	 */
	public int getItemViewType(int position) {
		return (activity.items.get(position) instanceof DutyInfo) ? 1 : 0;
	}

	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * The fresh and recycled branches build the same content. ListView hands back a convertView
	 * only from the pool of the same view type, so the header or duty layout lookups below find
	 * their views.
	 */
	public View getView(int position, View convertView,
			ViewGroup parent) {
		int type = getItemViewType(position);
		View view;
		if (convertView == null) {
			// new
			if (type == 0) {
				// String.valueOf turns the stored year item into header text, which is shown
				// followed by 年.
				final String year = String
						.valueOf(activity.items.get(position));
				View layyout = null;
				if (activity.inflater == null)
					activity.inflater = LayoutInflater
							.from(activity);
				if (layyout == null){
					layyout = activity.inflater.inflate(
							R.layout.list_header, null);
				}
				
				ImageView img_header = (ImageView) layyout
						.findViewById(R.id.img_header);
				TextView txt_header = (TextView) layyout
						.findViewById(R.id.text);
				ImageView rl_setting = (ImageView) layyout
						.findViewById(R.id.rl_setting);
				// The header layout's settings icon is hidden in this list.
				rl_setting.setVisibility(View.GONE);
				img_header.setImageResource(R.drawable.header_icon);
				txt_header.setTextColor(Skin.itemInfoTextColor);
				txt_header.setText(year + "年");
				view = layyout;

			} else {
				// View type 1 guarantees that this item is a DutyInfo.
				DutyInfo item = (DutyInfo) activity.items.get(position);
				view = null;
				if (activity.inflater == null)
					activity.inflater = LayoutInflater
							.from(activity);
				if (view == null) {
					view = activity.inflater.inflate(
							R.layout.duty_list_item, null);
				}
				LinearLayout layout1 = (LinearLayout) view
						.findViewById(R.id.layoutdate);
				TextView tvmonth = (TextView) view
						.findViewById(R.id.tvmonth);
				TextView tvday = (TextView) view.findViewById(R.id.tvday);
				LinearLayout layoutitem = (LinearLayout) view
						.findViewById(R.id.layoutitem);
				layout1.setBackgroundResource(R.drawable.bkc_normal);
				// 设置日期
				String date = item.getDate();
				// The month comes from characters 5–7 and the day from characters 8–10 of a
				// yyyy-MM-dd date. A month code outside 01–12 leaves the month text empty.
				if (date.length() >= 10) {
					// 设置月
					String mm = date.substring(5, 7);
					String month = "";
					if (mm.equals("01")) {
						month = "一月";
					} else if (mm.equals("02")) {
						month = "二月";
					} else if (mm.equals("03")) {
						month = "三月";
					} else if (mm.equals("04")) {
						month = "四月";
					} else if (mm.equals("05")) {
						month = "五月";
					} else if (mm.equals("06")) {
						month = "六月";
					} else if (mm.equals("07")) {
						month = "七月";
					} else if (mm.equals("08")) {
						month = "八月";
					} else if (mm.equals("09")) {
						month = "九月";
					} else if (mm.equals("10")) {
						month = "十月";
					} else if (mm.equals("11")) {
						month = "十一月";
					} else if (mm.equals("12")) {
						month = "十二月";
					}
					tvmonth.setText(month);
					tvday.setText(date.substring(8, 10));
				}
				// 组装值班数据
				layoutitem.removeAllViews();
				if (activity.inflater == null)
					activity.inflater = LayoutInflater
							.from(activity);
				// The inner duty row is inflated anew on each call and placed into layoutitem,
				// which is emptied first.
				View tmp = activity.inflater.inflate(
						R.layout.mydutylist, null);
				TextView typename = (TextView) tmp
						.findViewById(R.id.text);
				TextView tvstate = (TextView) tmp
						.findViewById(R.id.tvstate);
				// A way of 0 means on-site duty and any other value means phone duty. A non-empty
				// holiday name is appended in parentheses.
				String type1 = item.getWay() == 0 ? "现场值班" : "电话值班";
				String holiday = "";
				String s = item.getHoliday();
				if (s.equals(""))
					holiday = "";
				else
					holiday = "(" + item.getHoliday() + ")";
				typename.setText(item.getTypename() + " " + type1
						+ holiday);
				tvstate.setTextSize(Skin.itemInfoTextSize);
				String date1 = item.getDate();
				String starttime = item.getStarttime();
				String endtime = item.getEndtime();
				Date curDate = new Date(System.currentTimeMillis());
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd");
				String today = formatter.format(curDate);
				// 1: on-duty sign-in open, 2: off-duty sign-in open
				int sign = 0;
				// Sign-in is offered only for duties dated today. ":00" is added to the start and
				// end times, which are then parsed with today's date into epoch milliseconds by
				// toMillis.
				if (today.equals(date1.substring(0, 10))) {

					long startmills = MyDutyActivity.toMillis(
							"yyyy-MM-dd HH:mm:ss", today + " " + starttime
									+ ":00");
					long endmills = MyDutyActivity.toMillis(
							"yyyy-MM-dd HH:mm:ss", today + " " + endtime
									+ ":00");
					long now = System.currentTimeMillis();

					// On-duty sign-in is open from one hour before the start until the end. For
					// example, with start 08:00, end 17:00 and now 07:30, startmills−now is 30
					// min, which is ≤ 60 min, and the end is still ahead, so sign = 1.
					if (startmills - now <= 60 * 60 * 1000
							&& endmills - now > 0) {
						sign = 1;
					} else if (now >= endmills && now - endmills <= 3 * 60
							* 60 * 1000) {
						// Off-duty sign-in is open from the end time for three hours (3*60*60*1000
						// ms). For example, with end 17:00 and now 19:00 the gap is 2 h, so sign =
						// 2; at 20:30 neither window applies and sign stays 0.
						sign = 2;
					}
				}

				// The checks run in priority order: off-duty signed, off-duty button, on-duty
				// signed, on-duty button, and otherwise hidden. A recorded off-duty sign-in
				// therefore hides the on-duty state.
				if (item.getOff_issign() == 1) {
					tvstate.setVisibility(View.VISIBLE);
					tvstate.setText("下班已签到");
				} else if (item.getOff_issign() == 0 && sign == 2) {
					tvstate.setVisibility(View.VISIBLE);
					tvstate.setText("下班签到");
					tvstate.setBackgroundResource(R.drawable.button_blue);
					tvstate.setTextColor(Color.WHITE);
					// The button carries the arrangement id and sign type, which SignClick hands
					// on to DutySign.
					tvstate.setOnClickListener(new MyDutyActivity$SignClick(activity, item.getArrangeid(),
							sign));
					int padding = UiUtil.dip2px(
							activity, 3);
					tvstate.setPadding(padding, padding, padding,
							padding);
				} else if (item.getIssign() == 1) {
					tvstate.setVisibility(View.VISIBLE);
					tvstate.setText("上班已签到");
				} else if (item.getIssign() == 0 && sign == 1) {
					tvstate.setVisibility(View.VISIBLE);
					tvstate.setText("上班签到");
					tvstate.setBackgroundResource(R.drawable.button_blue);
					tvstate.setTextColor(Color.WHITE);
					tvstate.setOnClickListener(new MyDutyActivity$SignClick(activity, item.getArrangeid(),
							sign));
					int padding = UiUtil.dip2px(
							activity, 3);
					tvstate.setPadding(padding, padding, padding,
							padding);
				} else {
					tvstate.setVisibility(View.GONE);
				}

				tmp.setBackgroundResource(R.drawable.duty_list_pressed);
				layoutitem.addView(tmp);
			}

			return view;
		} else {
			// 已经存在
			if (type == 0) {
				final String year = String
						.valueOf(activity.items.get(position));
				// The recycled header layout is relabelled in place with this row's year.
				View layyout = convertView;
				if (activity.inflater == null)
					activity.inflater = LayoutInflater
							.from(activity);
				view = convertView;
				if (layyout == null) {
					layyout = activity.inflater.inflate(
							R.layout.list_header, null);
				}
				ImageView img_header = (ImageView) layyout
						.findViewById(R.id.img_header);
				TextView txt_header = (TextView) layyout
						.findViewById(R.id.text);
				ImageView rl_setting = (ImageView) layyout
						.findViewById(R.id.rl_setting);
				rl_setting.setVisibility(View.GONE);
				img_header.setImageResource(R.drawable.header_icon);
				txt_header.setTextColor(Skin.itemInfoTextColor);
				txt_header.setText(year + "年");
				view = layyout;

			} else {
				// data
				DutyInfo item = (DutyInfo) activity.items.get(position);
				// The recycled duty layout is reused; its month, day and inner row are overwritten
				// below.
				view = convertView;
				if (activity.inflater == null)
					activity.inflater = LayoutInflater
							.from(activity);
				if (view == null) {
					view = activity.inflater.inflate(
							R.layout.duty_list_item, null);
				}
				LinearLayout layout1 = (LinearLayout) view
						.findViewById(R.id.layoutdate);
				TextView tvmonth = (TextView) view
						.findViewById(R.id.tvmonth);
				TextView tvday = (TextView) view.findViewById(R.id.tvday);
				LinearLayout layoutitem = (LinearLayout) view
						.findViewById(R.id.layoutitem);
				layout1.setBackgroundResource(R.drawable.bkc_normal);
				// 设置日期
				String date = item.getDate();
				// Month and day views are updated only for dates of 10 or more characters.
				if (date.length() >= 10) {
					// 设置月
					String mm = date.substring(5, 7);
					String month = "";
					if (mm.equals("01")) {
						month = "一月";
					} else if (mm.equals("02")) {
						month = "二月";
					} else if (mm.equals("03")) {
						month = "三月";
					} else if (mm.equals("04")) {
						month = "四月";
					} else if (mm.equals("05")) {
						month = "五月";
					} else if (mm.equals("06")) {
						month = "六月";
					} else if (mm.equals("07")) {
						month = "七月";
					} else if (mm.equals("08")) {
						month = "八月";
					} else if (mm.equals("09")) {
						month = "九月";
					} else if (mm.equals("10")) {
						month = "十月";
					} else if (mm.equals("11")) {
						month = "十一月";
					} else if (mm.equals("12")) {
						month = "十二月";
					}
					tvmonth.setText(month);
					tvday.setText(date.substring(8, 10));
				}
				// 组装值班数据
				layoutitem.removeAllViews();
				if (activity.inflater == null)
					activity.inflater = LayoutInflater
							.from(activity);
				// layoutitem was emptied just above, so a recycled row ends up holding exactly one
				// freshly inflated duty row with its own listener.
				View tmp = activity.inflater.inflate(
						R.layout.mydutylist, null);
				TextView typename = (TextView) tmp
						.findViewById(R.id.text);
				TextView tvstate = (TextView) tmp
						.findViewById(R.id.tvstate);
				String type1 = item.getWay() == 0 ? "现场值班" : "电话值班";
				String holiday = "";
				String s = item.getHoliday();
				if (s.equals(""))
					holiday = "";
				else
					holiday = "(" + item.getHoliday() + ")";
				typename.setText(item.getTypename() + " " + type1
						+ holiday);
				tvstate.setTextSize(Skin.itemInfoTextSize);
				String date1 = item.getDate();
				String starttime = item.getStarttime();
				String endtime = item.getEndtime();
				Date curDate = new Date(System.currentTimeMillis());
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd");
				String today = formatter.format(curDate);

				// 1: on-duty sign-in open, 2: off-duty sign-in open
				int sign = 0;
				// The same windows apply as in the fresh branch: sign 1 from an hour before the
				// start until the end, and sign 2 for three hours after the end.
				if (today.equals(date1.substring(0, 10))) {

					long startmills = MyDutyActivity.toMillis(
							"yyyy-MM-dd HH:mm:ss", today + " " + starttime
									+ ":00");
					long endmills = MyDutyActivity.toMillis(
							"yyyy-MM-dd HH:mm:ss", today + " " + endtime
									+ ":00");
					long now = System.currentTimeMillis();

					if (startmills - now <= 60 * 60 * 1000
							&& endmills - now > 0) {
						sign = 1;
					} else if (now >= endmills && now - endmills <= 3 * 60
							* 60 * 1000) {
						sign = 2;
					}
				}
				// tvstate belongs to the newly inflated row, so button styling set on another row
				// never carries over here.
				if (item.getOff_issign() == 1) {
					tvstate.setVisibility(View.VISIBLE);
					tvstate.setText("下班已签到");
				} else if (item.getOff_issign() == 0 && sign == 2) {
					tvstate.setVisibility(View.VISIBLE);
					tvstate.setText("下班签到");
					tvstate.setBackgroundResource(R.drawable.button_blue);
					tvstate.setTextColor(Color.WHITE);
					tvstate.setOnClickListener(new MyDutyActivity$SignClick(activity, item.getArrangeid(),
							sign));
					int padding = UiUtil.dip2px(
							activity, 3);
					tvstate.setPadding(padding, padding, padding,
							padding);
				} else if (item.getIssign() == 1) {
					tvstate.setVisibility(View.VISIBLE);
					tvstate.setText("上班已签到");
				} else if (item.getIssign() == 0 && sign == 1) {
					tvstate.setVisibility(View.VISIBLE);
					tvstate.setText("上班签到");
					tvstate.setBackgroundResource(R.drawable.button_blue);
					tvstate.setTextColor(Color.WHITE);
					tvstate.setOnClickListener(new MyDutyActivity$SignClick(activity, item.getArrangeid(),
							sign));
					int padding = UiUtil.dip2px(
							activity, 3);
					tvstate.setPadding(padding, padding, padding,
							padding);
				} else {
					tvstate.setVisibility(View.GONE);
				}

				tmp.setBackgroundResource(R.drawable.duty_list_pressed);
				layoutitem.addView(tmp);
			}

			return view;
		}
	}
}
