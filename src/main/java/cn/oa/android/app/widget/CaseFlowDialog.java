package cn.oa.android.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class CaseFlowDialog extends Dialog {

	private TextView titleView;
	private View headerView;
	private Button closeButton;
	/**
	 * Null until onCreate runs, that is, until the dialog is first created or shown. Set its
	 * adapter after that.
	 */
	public ListView listView;

	public CaseFlowDialog(Context context) {
		super(context, 2131427353);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903147);
		titleView = (TextView) findViewById(2131230774);
		titleView.setTextSize(Skin.I);
		headerView = findViewById(2131230868);
		headerView.setBackgroundResource(Skin.am);
		listView = (ListView) findViewById(2131230950);
		// A null divider removes the row separators.
		listView.setDivider(null);
		closeButton = (Button) findViewById(2131230849);
		closeButton.setTextSize(Skin.J);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

}
