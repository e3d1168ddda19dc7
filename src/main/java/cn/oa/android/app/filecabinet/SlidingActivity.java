/*
 * Browses one file-cabinet area at a time on the inherited search list, with the search and filter
 * bars hidden and the browse bar shown. Picking an area in the title popup runs showRoot, which
 * resets the inherited filters to that area's top level and refreshes; startup does the same with
 * index 1. The bar buttons open the upload chooser, a new-folder dialog, the search screen or the
 * downloaded files, and every upload screen gets the open folder's pid, level and area through
 * uploadIntent. A camera shot is written to a MediaStore row whose uri waits in photoUri until
 * onActivityResult turns it into a file path for the preview.
 */
package cn.oa.android.app.filecabinet;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.PopupMenu;

/**
 * The file cabinet ("mine" tab): the folders and files of one area, chosen from the title, browsed
 * with the search screen's list. Uploads go into the open folder from the SD card, the album, the
 * camera or the recorder; new folders, the search screen and the downloaded files are one tap
 * away.
 */
public class SlidingActivity extends SearchFileActivity {
	/** The areas, by their roottype. */
	private static final String[] ROOTS = { "公共文件", "我的文件", "共享给我", "我的共享" };
	private DetailHeadView head;
	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes from the parent class, so its search, filter and suggestion parts are
		// hidden here rather than left out.
		findViewById(R.id.search_layout).setVisibility(View.GONE);
		findViewById(R.id.filter_layout).setVisibility(View.GONE);
		suggestionLayout.setVisibility(View.GONE);
		findViewById(R.id.browse_bar).setVisibility(View.VISIBLE);
		head = (DetailHeadView) findViewById(R.id.headview);
		final PopupMenu rootMenu = new PopupMenu(this);
		rootMenu.addItems(ROOTS);
		rootMenu.setOnFileItemClickListener(new PopupMenu.OnFileItemClickListener() {
			public void onItemSelected(int position, int typeId) {
				showRoot(position);
			}
		});
		head.getRightTextView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rootMenu.showAt(v, 0, 0);
			}
		});
		View.OnClickListener barListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.upload_btn:
					showUploadDialog();
					break;
				case R.id.new_folder_btn:
					showNewFolderDialog();
					break;
				case R.id.search_btn:
					startActivity(new Intent(SlidingActivity.this, SearchFileActivity.class));
					break;
				case R.id.download_dir_btn:
					startActivity(new Intent(SlidingActivity.this, FilecabinetBrowserActivity.class).putExtra("downPath",
							AddUtils.getSdCardPath()));
					break;
				}
			}
		};
		for (int id : new int[] { R.id.upload_btn, R.id.new_folder_btn, R.id.search_btn, R.id.download_dir_btn }) {
			findViewById(id).setOnClickListener(barListener);
		}
		// Registered for the whole life of the activity and unregistered in onDestroy, so any
		// "refresh_List" broadcast reloads the list, even while the screen is in the background.
		registerReceiver(refreshReceiver, new IntentFilter("refresh_List"));
		// Opens ROOTS[1] at startup; the popup passes its row position, which is also the index
		// into ROOTS and the roottype.
		showRoot(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	/** A finished upload (Uploader) shows in the list. */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	/**
	 * Resets every inherited filter together: parent 0 and an empty keyword show the area's top
	 * level, and clearing folderIds drops the folder trail of the area that was open before.
	 */
	private void showRoot(int root) {
		rootType = root;
		rootTypeFilter = String.valueOf(root);
		parentIdFilter = "0";
		keyword = "";
		folderIds.clear();
		head.setRightText(ROOTS[root]);
		refresh();
	}

	/** The open folder as the upload target: pid, level and the area as filetype. */
	private Intent uploadIntent(Class<?> screen) {
		// Runs before parentId and level are read, so the extras reflect the folder being shown
		// when the user picks an upload source.
		updateLocation();
		return new Intent(this, screen).putExtra("pid", parentId).putExtra("level", level).putExtra("filetype", rootType);
	}

	private void showUploadDialog() {
		new DefaultDialog(this, new String[] { "SD卡文件", "相册图片", "拍照上传", "录音上传" }) {
			protected void onPositive() {
			}

			protected void onItemSelected(int which) {
				if (which == 0) {
					startActivity(uploadIntent(FilecabinetBrowserActivity.class));
				} else if (which == 1) {
					startActivity(uploadIntent(ImageListActivity.class));
				} else if (which == 2) {
					// Inserts an empty image row so the camera has a content uri to write into;
					// the uri is kept in the field because the result comes back later in
					// onActivityResult.
					photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri), 100);
				} else {
					startActivity(uploadIntent(FileRecorderActivity.class));
				}
			}
		}.show();
	}

	private void showNewFolderDialog() {
		updateLocation();
		// The field is inherited, and a new EditText is assigned before each dialog, so it always
		// refers to the box that is on screen.
		nameEdit = new EditText(this);
		new AlertDialog.Builder(this).setTitle("新建文件夹").setView(nameEdit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new SearchFileActivity$ItemClickTask(SlidingActivity.this).execute(new Integer[] { 5, 0, 0 });
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The photo just taken goes to the preview, which uploads it.
		if (requestCode == 100 && resultCode == RESULT_OK && photoUri != null) {
			// The DATA column of the inserted row gives the file path that the preview screen
			// uploads.
			Cursor cursor = getContentResolver().query(photoUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				startActivity(uploadIntent(PreviewImageActivity.class).putExtra("path", cursor.getString(0)));
			}
			// The cursor is closed whether or not it had a row.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
