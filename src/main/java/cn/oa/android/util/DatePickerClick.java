/*
 * Touch listener that, on each press of an EditText, opens a date picker preset to the current
 * date. It writes the chosen day into that field only if isNotAfterToday accepts it, and otherwise
 * shows a toast.
 */
package cn.oa.android.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerClick implements View.OnTouchListener {
	Context context;
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	 /**
	  * Formatting and then reparsing the current time drops its time of day, so both values are
	  * midnights and their difference counts whole days: a date one day ahead gives 86400000 /
	  * 86400000 = 1 and returns false. Unparseable input also returns false.
	  */
	 public final boolean isNotAfterToday(String date) {
	        Date date1;
			try {
				date1 = dateFormat.parse(dateFormat.format(new Date()));
		        Date date2 = dateFormat.parse(date);
		        long time = (date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24);
		        if (time <= 0)
		        	return true;
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        return false;
	    }
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Assumes the listener is attached to an EditText; any other view fails this cast.
		final EditText editText = (EditText) v;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (context == null) {
				context = v.getContext();
			}
			Calendar c = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(context,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker picker, int year,
								int monthOfYear, int dayOfMonth) {
							String date = year + "-" + StringFormat.format(monthOfYear + 1) + "-" + StringFormat.format(dayOfMonth);
							if(isNotAfterToday(date)){
								editText.setText(date);
							}else{
								Toast.makeText(context, "不能选择当前日期以后的时间", Toast.LENGTH_LONG).show();
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));

			dialog.show();

		}
		// Returning false leaves the touch unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
