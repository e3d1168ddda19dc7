package cn.oa.android.app.filecabinet;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import cn.oa.android.app.BaseActivityGroup;
import cn.oa.android.app.R;

import java.util.HashMap;

/**
 * The upload tab: hosts the upload list (UploadActivity) under a bar with its manage and clear
 * buttons, and offers the menu of a finished upload.
 */
public class UpdownGroupActivity extends BaseActivityGroup {

	/** Set in onCreate; the list's rows reach the menu through it. */
	public static ActivityGroup activeGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activeGroup = this;
		setContentView(R.layout.updown_group);
		Window window = getLocalActivityManager().startActivity(UploadActivity.class.getSimpleName(),
				new Intent(this, UploadActivity.class));
		((FrameLayout) findViewById(R.id.updown_container)).addView(window.getDecorView());
		findViewById(R.id.manage_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				uploadList().toggleSelectMode();
			}
		});
		findViewById(R.id.clear_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				uploadList().clearUploads();
			}
		});
	}

	private UploadActivity uploadList() {
		return (UploadActivity) getLocalActivityManager().getActivity(UploadActivity.class.getSimpleName());
	}

	/**
	 * Menu of a finished transfer (type 0: an upload): open the file, or upload it again into the
	 * same folder.
	 */
	public final void showFileMenu(int type, final String path, final String name, final int pid, final int level,
			final int fileType) {
		new DefaultDialog(this, new String[] { "打开文件", "重新上传" }) {
			protected void onPositive() {
			}

			protected void onItemSelected(int which) {
				if (which == 0) {
					AddUtils.goToPreView(path, name, UpdownGroupActivity.this);
				} else if (uploadList().serviceBound) {
					HashMap<String, Integer> params = new HashMap<String, Integer>();
					params.put("pid", pid);
					params.put("level", level);
					params.put("fileType", fileType);
					uploadList().downloadBinder.startUpload(path, params);
				}
			}
		}.show();
	}
}
