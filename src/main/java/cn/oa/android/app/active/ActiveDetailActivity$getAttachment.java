/*
 * Extends the shared attachment loader so that, after the base class shows the result in the given
 * layout, a non-empty result is also stored on the detail activity for the edit screen.
 */
package cn.oa.android.app.active;

import android.app.Activity;
import android.widget.LinearLayout;

import cn.oa.android.api.types.AttachmentInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.util.GetAttachment;

class ActiveDetailActivity$getAttachment extends
		GetAttachment {
	final ActiveDetailActivity detailActivity;
	public ActiveDetailActivity$getAttachment(ActiveDetailActivity owner,
			String url, Activity activity,
			LinearLayout view) {
		super(url, activity, view);
		detailActivity = owner;
	}
	@Override
	protected final void showAttachments(final Group<AttachmentInfo> result) {
		super.showAttachments(result);
		// For null or empty results the activity's attachments stays as it was, so the edit bundle
		// carries no attList.
		if (result == null || result.size() == 0)
			return;
		detailActivity.attachments = result;
	}
}
