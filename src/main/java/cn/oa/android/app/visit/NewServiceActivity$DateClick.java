/*
 * Each click opens a new DatePickerDialog over the activity. The dialog's callback writes the
 * chosen date into dateView, and nothing else is stored.
 */
package cn.oa.android.app.visit;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import cn.oa.android.util.StringFormat;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date for a custom date field and writes it as yyyy-MM-dd.
 */
class NewServiceActivity$DateClick implements View.OnClickListener
{
  final NewServiceActivity activity;
  private final TextView dateView;

  NewServiceActivity$DateClick(NewServiceActivity activity, TextView dateView)
  {
    this.activity = activity;
    this.dateView = dateView;
  }

  @Override
  public void onClick(View view)
  {
    // The dialog opens at today's date in the CHINA locale, not at the date already shown in the
    // field.
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    new DatePickerDialog(this.activity, new DatePickerDialog.OnDateSetListener()
    {
      @Override
      public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth)
      {
        // The picker's month is zero-based, so it is raised by one: picking 5 March gives
        // monthOfYear 2, and month 3 goes through StringFormat.format.
        dateView.setText(year + "-" + StringFormat.format(monthOfYear + 1) + "-" + StringFormat.format(dayOfMonth));
      }
    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
  }
}
