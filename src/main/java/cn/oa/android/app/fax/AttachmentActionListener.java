/*
 * Handles a choice from the attachment dialog. Items 0 and 1 both download the attachment at the
 * stored list position and differ only in the mode passed to LoadFileFromIntenet. The loader is
 * kept on the activity so that onResume can check its download type.
 */
package cn.oa.android.app.fax;

import android.content.DialogInterface;

import cn.oa.android.app.LoadFileFromIntenet;

class AttachmentActionListener implements DialogInterface.OnClickListener {

	final AttachmentItemClickListener outer;
	private final String fileUrlPrefix;
	private final int position;

	AttachmentActionListener(
			AttachmentItemClickListener attachmentItemClickListener,
			String fileUrlPrefix, int position) {
		outer = attachmentItemClickListener;
		this.fileUrlPrefix = fileUrlPrefix;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Item 2 (取消) matches neither branch, so tapping it only closes the dialog.
		if (which == 0) {
			outer.activity.fileLoader = new LoadFileFromIntenet(outer.activity,0);
			outer.activity.fileLoader.download(fileUrlPrefix + outer.activity.attachments.get(position).getFileurl(), 
					outer.activity.attachments.get(position).getFilename(), outer.activity.attachments.get(position).getFilesize());
		}else if (which == 1) {//打开
			outer.activity.fileLoader = new LoadFileFromIntenet(outer.activity,1);
			outer.activity.fileLoader.download(fileUrlPrefix + outer.activity.attachments.get(position).getFileurl(), 
					outer.activity.attachments.get(position).getFilename(), outer.activity.attachments.get(position).getFilesize());
		}
		
		
	}
}
