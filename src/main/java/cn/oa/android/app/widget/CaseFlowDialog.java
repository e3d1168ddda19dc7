/*
 * Dialog themed with case_dialog that shows a list under a skinned header, plus a close button
 * that dismisses it. listView is public so callers can set its adapter, but it stays null until
 * onCreate runs, which happens on the first show or create.
 */
package cn.oa.android.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import cn.oa.android.app.R;

public class CaseFlowDialog extends Dialog {

	private TextView titleView;
	private View headerView;
	private Button closeButton;
	public ListView listView;

	public CaseFlowDialog(Context context) {
		super(context, R.style.case_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.case_flow_dialog);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setTextSize(Skin.itemTitleTextSize);
		headerView = findViewById(R.id.dialog_header);
		headerView.setBackgroundResource(Skin.caseDialogHeaderBackground);
		listView = (ListView) findViewById(R.id.list_view);
		// A null divider removes the separators between rows.
		listView.setDivider(null);
		closeButton = (Button) findViewById(R.id.case_flow_close);
		closeButton.setTextSize(Skin.normalTextSize);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
