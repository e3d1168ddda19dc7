package cn.oa.android.app.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaseAttDialog extends Dialog {

	private View headerView;
	private TextView titleView;
	private LinearLayout contentLayout;
	ImageView closeButton;

	protected CaseAttDialog() {
		super(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903146);
		getWindow().setWindowAnimations(2131427354);
		headerView = findViewById(2131230868);
		headerView.setBackgroundResource(Skin.am);

		closeButton = (ImageView) findViewById(2131231303);
		// clickListener is a field initializer, so it is already set when onCreate runs.
		closeButton.setOnClickListener(clickListener);

		titleView = (TextView) findViewById(2131231304);
		titleView.setTextSize(Skin.J);
		contentLayout = (LinearLayout) findViewById(2131230952);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Shared listener. Only the close button dismisses.
			if (v == closeButton) {
				dismiss();
			}
		}
	};

}
