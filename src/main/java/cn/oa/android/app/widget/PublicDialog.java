/*
 * Borderless dialog that shows a view supplied by the caller, set as its content when the dialog
 * is created rather than in the constructor.
 */
package cn.oa.android.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.oa.android.app.R;

/**
 * 公共弹出框，可以显示任何view
 */
public class PublicDialog extends Dialog {

	View contentView;

	public PublicDialog(Context context, View view) {
		super(context, R.style.no_border_dialog);
		contentView = view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
	}
}
