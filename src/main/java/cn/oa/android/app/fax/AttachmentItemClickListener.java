/*
 * Opens a titled dialog for a tapped attachment row with download, open and cancel choices, and
 * passes the API base URL and the row position to an AttachmentActionListener that acts on the
 * choice.
 */
package cn.oa.android.app.fax;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class AttachmentItemClickListener implements AdapterView.OnItemClickListener {
	final FaxDetailActivity activity;

	AttachmentItemClickListener(FaxDetailActivity faxDetailActivity) {
		activity = faxDetailActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String fileUrlPrefix = activity.app.getApiUrl();
		CharSequence[] choices = new CharSequence[] { "下载", "打开", "取消" };
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("附件")
		.setItems(choices, 
				new AttachmentActionListener(this,fileUrlPrefix,position))
		.create();
		dialog.show();
	}
}
