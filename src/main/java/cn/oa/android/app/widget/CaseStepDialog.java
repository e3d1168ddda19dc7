/*
 * Skinned dialog for a step, showing a title, subtitle, message, text input and three buttons.
 * onCreate finds and styles the views. Each setter writes straight into one of those views, so
 * setters must be called after onCreate has run, through show or create, or they meet null fields.
 * getInputText hides the soft keyboard and returns the trimmed input.
 */
package cn.oa.android.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.R;
import cn.oa.android.util.UiUtil;

public class CaseStepDialog extends Dialog {

	/**
	 * Kept only so getInputText can hide the soft keyboard.
	 */
	private Context context;

	private View headerView;
	private TextView titleView;
	private LinearLayout contentLayout;
	private TextView subtitleView;
	private TextView messageView;
	private EditText inputView;
	private Button neutralButton;
	private Button negativeButton;
	private Button positiveButton;

	public CaseStepDialog(Context context) {
		super(context, R.style.case_dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the framework to accept it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_step_dialog);
		headerView = findViewById(R.id.dialog_header);
		headerView.setBackgroundResource(Skin.caseDialogHeaderBackground);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setTextSize(Skin.itemTitleTextSize);
		contentLayout = (LinearLayout) findViewById(R.id.case_step_content);
		inputView = (EditText) findViewById(R.id.case_step_input);
		inputView.setTextSize(Skin.normalTextSize);
		messageView = (TextView) findViewById(R.id.case_step_message);
		messageView.setTextSize(Skin.normalTextSize);
		subtitleView = (TextView) findViewById(R.id.case_step_subtitle);
		subtitleView.setTextSize(Skin.normalTextSize);

		positiveButton = (Button) findViewById(R.id.case_step_positive);
		negativeButton = (Button) findViewById(R.id.case_step_negative);
		neutralButton = (Button) findViewById(R.id.case_step_neutral);
		positiveButton.setTextSize(Skin.normalTextSize);
		negativeButton.setTextSize(Skin.normalTextSize);
		neutralButton.setTextSize(Skin.normalTextSize);
		positiveButton.setBackgroundResource(Skin.caseDialogPositiveButtonBackground);
		negativeButton.setBackgroundResource(Skin.caseDialogNegativeButtonBackground);
		// The neutral button uses a fixed drawable, while the positive and negative buttons take
		// theirs from Skin.
		neutralButton.setBackgroundResource(R.drawable.case_step_neutral_button);
	}

	/**
	 * Overloads Dialog.setTitle for String arguments, so a String title goes into the header
	 * TextView rather than the window title.
	 */
	public final void setTitle(String title) {
		titleView.setText(title);
	}

	public final void setInputHint(String hint) {
		inputView.setHint(hint);
	}

	public final void setSubtitle(String subtitle) {
		subtitleView.setText(subtitle);
	}

	public final void setMessage(String message) {
		messageView.setText(message);
	}

	public final void setMessageClickListener(View.OnClickListener listener) {
		messageView.setOnClickListener(listener);
	}

	public final void setPositiveText(String text) {
		positiveButton.setText(text);
	}

	/**
	 * This class sets no listener on the negative button, and hiding it is the only control
	 * offered.
	 */
	public final void hideNegativeButton() {
		negativeButton.setVisibility(View.GONE);
	}

	public final void setOnPositiveClickListener(View.OnClickListener listener) {
		positiveButton.setOnClickListener(listener);
	}

	public final void setOnNeutralClickListener(View.OnClickListener listener) {
		neutralButton.setOnClickListener(listener);
	}

	/**
	 * Also hides the soft keyboard as a side effect; input made only of whitespace comes back as
	 * an empty string.
	 */
	public final String getInputText() {
		UiUtil.hideSoftKeyboard(context, inputView);
		return inputView.getText().toString().trim();
	}

	public final EditText getInputView() {
		return inputView;
	}
}
