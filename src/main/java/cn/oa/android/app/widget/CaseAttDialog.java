/*
 * Titleless dialog with its own window animation and a skinned header, set up entirely in
 * onCreate. A single listener field handles clicks and dismisses the dialog when the source is the
 * close button. The constructor is protected, so instances come from subclasses or from this
 * package.
 */
package cn.oa.android.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.oa.android.app.R;

public class CaseAttDialog extends Dialog {

	private View headerView;
	private TextView titleView;
	private LinearLayout contentLayout;
	ImageView closeButton;

	protected CaseAttDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_att_dialog);
		getWindow().setWindowAnimations(R.style.case_att_dialog_animation);
		headerView = findViewById(R.id.dialog_header);
		headerView.setBackgroundResource(Skin.caseDialogHeaderBackground);

		closeButton = (ImageView) findViewById(R.id.case_att_close);
		closeButton.setOnClickListener(clickListener);

		titleView = (TextView) findViewById(R.id.case_att_title);
		titleView.setTextSize(Skin.normalTextSize);
		contentLayout = (LinearLayout) findViewById(R.id.case_att_content);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The listener is wired only to the close button, and it dismisses only when that
			// button is the source.
			if (v == closeButton) {
				dismiss();
			}
		}
	};

}
