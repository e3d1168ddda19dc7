/*
 * Builds a dialog with no window title from the task_step_dialog layout: a heading, two radio
 * options, a note field, and confirm and cancel buttons. After construction, callers set the texts
 * and listeners through the setters, then read the note with getInputText. Each setter looks its
 * view up again in the layout set by the constructor.
 */
package cn.oa.android.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.oa.android.app.R;

/**
 * A task step's answer: one of two options (radio_first_value, radio_second_value) and a note.
 */
public class TaskStepDialog extends Dialog {

	public TaskStepDialog(Context context) {
		super(context);
		// The title feature must be removed before setContentView, because Android rejects window
		// feature requests once content is set; setTitle below writes into the layout's own
		// heading instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.task_step_dialog);
	}

	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.task_step_title)).setText(title);
	}

	public void setFirstOption(String text) {
		((RadioButton) findViewById(R.id.radio_first_value)).setText(text);
	}

	public void setSecondOption(String text) {
		((RadioButton) findViewById(R.id.radio_second_value)).setText(text);
	}

	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
		((RadioGroup) findViewById(R.id.task_step_options)).setOnCheckedChangeListener(listener);
	}

	public void setHint(String hint) {
		((EditText) findViewById(R.id.task_step_input)).setHint(hint);
	}

	/**
	 * Gives whatever is typed in the note field, or an empty string if nothing is typed.
	 */
	public String getInputText() {
		return ((EditText) findViewById(R.id.task_step_input)).getText().toString();
	}

	public void setConfirmText(String text) {
		((Button) findViewById(R.id.task_step_confirm)).setText(text);
	}

	public void setCancelText(String text) {
		((Button) findViewById(R.id.task_step_cancel)).setText(text);
	}

	/**
	 * The click goes only to the given listener, so the dialog stays open unless that listener
	 * dismisses it; the cancel button below works the same way.
	 */
	public void setOnConfirmListener(View.OnClickListener listener) {
		findViewById(R.id.task_step_confirm).setOnClickListener(listener);
	}

	public void setOnCancelListener(View.OnClickListener listener) {
		findViewById(R.id.task_step_cancel).setOnClickListener(listener);
	}
}
