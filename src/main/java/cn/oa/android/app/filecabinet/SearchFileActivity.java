/*
 * Search screen for the file cabinet that keeps all search state in fields which SearchTask reads:
 * keyword, the type, owner and date filters, and folderIds, a stack of folders opened from the
 * results. Searching clears the stack and back pops it, and refresh reruns whichever view is
 * current. Search words are kept per key in the "search_history" preferences. The screen starts
 * and binds DownLoadService for downloads and shows its progress broadcasts. The static helpers
 * take the activity as owner, so the separate listener and task classes can call them.
 */
package cn.oa.android.app.filecabinet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.MyFile;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.CustomLoadingDialog;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.PopupMenu;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches the file cabinet by name with a file-type, owner and time filter, keeps the words
 * searched, and lists the files found: a folder opens, a file row unfolds its favourite, download,
 * rename, delete and share buttons, and a tap previews it.
 */
public class SearchFileActivity extends BaseActivity {
	Context context;
	LayoutInflater inflater;
	/** The signed-in user number and enterprise number. */
	int userId, orgId;
	/**
	 * level and parentId follow folderIds through updateLocation; both are 0 at the top.
	 */
	int level, parentId, rootType = 1;
	/**
	 * An empty filter applies no restriction; applyFilter fills the type, owner and date filters
	 * from the menus.
	 */
	String keyword = "", fileTypeFilter = "", creatorFilter = "", rootTypeFilter = "", parentIdFilter = "";
	String timeType = "all", startDate = "", endDate = "";
	EditText searchInput, nameEdit;
	View suggestionLayout, emptyView, maskView;
	ListView listView;
	ArrayList<String> historyItems = new ArrayList<String>();
	SearchFileActivity$HistoryListAdapter historyAdapter;
	SearchFileActivity$ListAdapter listAdapter;
	Group<MyFile> searchResult;
	CustomLoadingDialog loadingDialog;
	PopupMenu keywordMenu, userMenu, timeMenu;
	int menuIndex;
	TextView keywordText, userText, timeText, downloadText;
	String[] keywordItems = { "全部类型", "文档", "图片", "音视频", "压缩包" };
	/**
	 * Parallel to keywordItems: the menu index picks the extension list, so index 2 gives the
	 * picture extensions and index 0 an empty string for all types.
	 */
	private static final String[] FILE_TYPES = { "", ".doc,.docx,.xls,.xlsx,.ppt,.pptx,.pdf,.txt",
			".jpg,.jpeg,.png,.gif,.bmp", ".mp3,.wma,.wav,.amr,.mp4,.avi,.3gp,.rmvb", ".rar,.zip" };
	String[] userItems = { "所有人", "我自己" };
	/**
	 * Indexes 0 to 3 are handled by applyFilter; index 4 is the custom range picked in
	 * DateRangeDialog.
	 */
	String[] timeItems = { "不限时间", "一天内", "一周内", "一月内", "自定义" };
	DateRangeDialog dateDialog;
	List<View> expandedLayouts = new ArrayList<View>();
	boolean isSelectMode;
	Map<String, MyFile> selectedFiles = new HashMap<String, MyFile>();
	/** The folders opened, the current one last; empty at the top of a search or of the cabinet. */
	List<Integer> folderIds = new ArrayList<Integer>();
	int operationPosition, operationType;
	DownLoadService.DownloadBinder downloadBinder;
	/**
	 * One name serves all downloads, so a second download changes the label of the progress text.
	 */
	private String downloadName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_file);
		context = this;
		inflater = getLayoutInflater();
		userId = app.getUserNo();
		orgId = app.getEnterpriseNo();
		DetailHeadView head = (DetailHeadView) findViewById(R.id.headview);
		head.hideCommentLayout();
		head.setRightText("文件搜索");
		searchInput = (EditText) findViewById(R.id.search_input);
		searchInput.setOnKeyListener(new SearchFileActivity$OnKeyKeyBoardListener(this));
		findViewById(R.id.search_button).setOnClickListener(new SearchFileActivity$searchOnClickListener(this));
		suggestionLayout = findViewById(R.id.suggestion_layout);
		ListView historyList = (ListView) findViewById(R.id.history_list);
		historyAdapter = new SearchFileActivity$HistoryListAdapter(this);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemClickListener(new SearchFileActivity$HistoryOnItemClickListener(this));
		findViewById(R.id.clear_history).setOnClickListener(new SearchFileActivity$clearHistoryOnClickListener(this));
		// A null input only loads the words stored under "history" into the list.
		updateHistory("history", null);

		keywordText = (TextView) findViewById(R.id.keyword_text);
		userText = (TextView) findViewById(R.id.user_text);
		timeText = (TextView) findViewById(R.id.time_text);
		keywordMenu = createMenu(keywordItems);
		userMenu = createMenu(userItems);
		timeMenu = createMenu(timeItems);
		View.OnClickListener menuListener = new SearchFileActivity$MenuOnClickListener(this);
		findViewById(R.id.search_keyword_layout).setOnClickListener(menuListener);
		findViewById(R.id.search_user_layout).setOnClickListener(menuListener);
		findViewById(R.id.search_time_layout).setOnClickListener(menuListener);

		emptyView = findViewById(R.id.empty_layout);
		downloadText = (TextView) findViewById(R.id.download_text);
		listView = (ListView) findViewById(R.id.listview);
		listAdapter = new SearchFileActivity$ListAdapter(this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new SearchFileActivity$SearchOnItemClickListener(this));
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// getFile can give null for a row without a file; showFileMenu then does nothing.
				showFileMenu(listAdapter.getFile(position), position);
				return true;
			}
		});

		Intent intent = new Intent(this, DownLoadService.class);
		// Started before binding, so the service keeps running downloads after this screen
		// unbinds.
		startService(intent);
		// Bound through the application context, so onDestroy must unbind through the same
		// context.
		getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
		registerReceiver(progressReceiver, new IntentFilter("android.intent.action.MY_RECEIVER"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding and unregistering here pair with the bind and register in onCreate.
		getApplicationContext().unbindService(connection);
		unregisterReceiver(progressReceiver);
	}

	private PopupMenu createMenu(String[] items) {
		PopupMenu menu = new PopupMenu(this);
		menu.addItems(items);
		menu.setOnFileItemClickListener(new SearchFileActivity$MenuItemOnClickListener(this));
		return menu;
	}

	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			// downloadBinder stays null until this runs, and download returns silently before
			// then.
			downloadBinder = (DownLoadService.DownloadBinder) service;
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/** Download progress from DownLoadService, shown under the list. */
	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long progress = intent.getLongExtra("progress", 0);
			downloadText.setVisibility(View.VISIBLE);
			// Progress below 100 shows the percent; 100 shows where the file was saved.
			downloadText.setText(downloadName + (progress < 100 ? " 正在下载 " + progress + "%" : " 已下载至" + AddUtils.downloadPath));
		}
	};

	/** Lists the folder opened last, or runs the keyword and filter search again. */
	final void refresh() {
		if (folderIds.isEmpty()) {
			// An empty argument list runs the keyword search; one element, the top folder id,
			// lists that folder.
			new SearchFileActivity$SearchTask(this).execute(new String[0]);
		} else {
			new SearchFileActivity$SearchTask(this).execute(new String[] { String.valueOf(folderIds.get(folderIds.size() - 1)) });
		}
	}

	/** The open folder and its depth, for uploads and new folders. */
	final void updateLocation() {
		// folderIds [5, 12] gives parentId 12 and level 2; an empty stack gives 0 and 0.
		parentId = folderIds.isEmpty() ? 0 : folderIds.get(folderIds.size() - 1);
		level = folderIds.size();
	}

	final boolean isKeywordValid() {
		if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
			Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/** Searches a word taken from the history. */
	final void search(String key, String word) {
		keyword = word;
		// The history records what the search box holds, which need not be word.
		updateHistory(key, searchInput);
		suggestionLayout.setVisibility(View.GONE);
		// A new search leaves any folder opened from the previous results.
		folderIds.clear();
		new SearchFileActivity$SearchTask(this).execute(new String[0]);
	}

	/**
	 * Puts the word of input, if given, first in the history under key (ten words at most) and
	 * shows the history.
	 */
	final void updateHistory(String key, EditText input) {
		SharedPreferences prefs = getSharedPreferences("search_history", Context.MODE_PRIVATE);
		String saved = prefs.getString(key, "");
		List<String> words = new ArrayList<String>();
		if (saved.length() > 0) {
			// Words are stored as one string joined by newlines.
			words.addAll(Arrays.asList(saved.split("\n")));
		}
		if (input != null && input.getText().toString().trim().length() > 0) {
			String word = input.getText().toString().trim();
			// A repeated word moves to the front: [a, b, c] and a search for b gives [b, a, c].
			words.remove(word);
			words.add(0, word);
			// Only the ten newest words are kept; an eleventh pushes the oldest out.
			while (words.size() > 10) {
				words.remove(10);
			}
			// The preferences are written only when a word was added.
			prefs.edit().putString(key, TextUtils.join("\n", words)).commit();
		}
		historyAdapter.setItems(words.toArray(new String[words.size()]));
		historyAdapter.notifyDataSetChanged();
	}

	/** Fills the unfolded buttons of a file row. */
	final void showOperations(SearchFileActivity$SearchViewHolder holder, final MyFile file, final int position) {
		// The listener gets the server path and "/" plus the name, the same pair the preview's
		// download passes to IsDownTask.
		SearchFileActivity$ItemOperationOnClickListener listener = new SearchFileActivity$ItemOperationOnClickListener(this,
				file.path, "/" + file.name);
		listener.setArguments(file.id, file.type, file.isSc);
		holder.sizeText.setOnClickListener(listener);
		holder.pathText.setOnClickListener(listener);
		holder.ownerText.setOnClickListener(listener);
		// The time view doubles as the rename button of the unfolded row.
		holder.timeText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showRenameDialog(file, position);
			}
		});
		holder.infoLayout.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteFile(file, position);
			}
		});
	}

	/** Rename and delete of a folder row, which has no buttons of its own. */
	private void showFileMenu(final MyFile file, final int position) {
		if (file == null) {
			return;
		}
		new DefaultDialog(this, new String[] { "重命名", "删除" }) {
			protected void onPositive() {
			}

			protected void onItemSelected(int which) {
				if (which == 0) {
					showRenameDialog(file, position);
				} else {
					deleteFile(file, position);
				}
			}
		}.show();
	}

	private void showRenameDialog(final MyFile file, final int position) {
		// Each rename dialog replaces nameEdit, so the field holds the edit box of the dialog
		// opened last.
		nameEdit = new EditText(this);
		nameEdit.setText(file.name);
		new AlertDialog.Builder(this).setTitle("重命名").setView(nameEdit)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The integers are an operation code, which differs for favourites, then
						// the file id and the row position.
						new SearchFileActivity$ItemClickTask(SearchFileActivity.this)
								.execute(new Integer[] { file.isSc ? 7 : 2, file.id, position });
					}
				}).setNegativeButton("取消", null).show();
	}

	private void deleteFile(MyFile file, int position) {
		// Same argument layout as rename, with the delete codes.
		new SearchFileActivity$ItemClickTask(this).execute(new Integer[] { file.isSc ? 8 : 1, file.id, position });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves the open folder for its parent or the search results; at the top it closes
		// the screen as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && !folderIds.isEmpty()) {
			folderIds.remove(folderIds.size() - 1);
			refresh();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The preview asks for the download of the file it shows.
		if (requestCode == 102 && resultCode == RESULT_OK && data != null) {
			// Request 102 is the preview, which returns the file in "info" when its download
			// button is pressed.
			MyFile file = (MyFile) data.getSerializableExtra("info");
			new SearchFileActivity$IsDownTask(this, file.path, "/" + file.name).execute(new Integer[] { file.id });
		}
	}

	/** Whether the search box holds a word; it becomes the keyword, and without one the history shows. */
	static boolean takeKeyword(SearchFileActivity owner) {
		String word = owner.searchInput.getText().toString().trim();
		if (word.length() == 0) {
			owner.suggestionLayout.setVisibility(View.VISIBLE);
			return false;
		}
		owner.keyword = word;
		return true;
	}

	static void showDateRangeDialog(SearchFileActivity owner) {
		owner.dateDialog = new DateRangeDialog(owner);
		owner.dateDialog.show();
	}

	/** The six parts of a custom range must be numbers, the start not after the end. */
	static boolean isDateRangeValid(SearchFileActivity owner, String[] date) {
		try {
			// Each date becomes year*10000 + month*100 + day, so the numbers order like dates:
			// year Y, month 12, day 31 gives Y*10000+1231, which is below (Y+1)*10000+101.
			if (date.length == 6 && Integer.parseInt(date[0]) * 10000 + Integer.parseInt(date[1]) * 100 + Integer.parseInt(date[2])
					<= Integer.parseInt(date[3]) * 10000 + Integer.parseInt(date[4]) * 100 + Integer.parseInt(date[5])) {
				return true;
			}
		} catch (NumberFormatException e) {
		}
		// A wrong part count or a part that is not a number gets the same message as a reversed
		// range.
		Toast.makeText(owner, "开始日期不能晚于结束日期", Toast.LENGTH_SHORT).show();
		return false;
	}

	/** Takes the item chosen in a filter menu into the search parameters. */
	static void applyFilter(SearchFileActivity owner, int menu, int id) {
		if (menu == 0) {
			owner.fileTypeFilter = FILE_TYPES[id];
		} else if (menu == 1) {
			// Item 0 clears the owner filter; item 1 limits it to the signed-in user.
			owner.creatorFilter = id == 0 ? "" : String.valueOf(owner.userId);
		} else if (menu == 2 && id < 4) {
			// Only items 0 to 3 reach here, item 4 being the custom range; item 1 goes back a day,
			// 2 a week and 3 a month, and item 0 runs the same steps but clears both dates.
			Calendar from = Calendar.getInstance();
			from.add(id == 1 ? Calendar.DAY_OF_MONTH : id == 2 ? Calendar.WEEK_OF_YEAR : Calendar.MONTH, -1);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			owner.startDate = id == 0 ? "" : format.format(from.getTime());
			// The end is today, in the same yyyy-MM-dd format as the start.
			owner.endDate = id == 0 ? "" : format.format(Calendar.getInstance().getTime());
		}
	}

	/** Adds the file to the favourites, or takes a favourite out. */
	static void toggleFavourite(final SearchFileActivity owner, final int fileId, int type, final boolean favourite) {
		new AsyncTask<Object, Object, String>() {
			protected String doInBackground(Object... params) {
				try {
					// A file already in the favourites is deleted from them; any other file is
					// added.
					return owner.app.getApiClient().updateShortcut(owner.userId, owner.orgId, fileId,
							favourite ? "delete" : "add", "");
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			protected void onPostExecute(String result) {
				// Success is taken from "1000" appearing anywhere in the reply; the list reloads
				// only then, and a failure shows nothing.
				if (result != null && result.contains("1000")) {
					Toast.makeText(owner, favourite ? "已取消收藏" : "收藏成功", Toast.LENGTH_SHORT).show();
					owner.refresh();
				}
			}
		}.execute();
	}

	/** Downloads url (relative to the enterprise api) through DownLoadService to localPath's name. */
	static void download(SearchFileActivity owner, String url, String localPath) {
		if (owner.downloadBinder == null) {
			// Before the service is bound, the request is dropped.
			return;
		}
		// The progress text uses the last part of localPath, the name after the slash.
		owner.downloadName = new File(localPath).getName();
		owner.downloadBinder.startDownload(owner.downloadName, owner.app.getApiUrl() + url);
	}

	/** Two date pickers for a custom time range. */
	static class DateRangeDialog extends Dialog {
		private final DatePicker from, to;

		DateRangeDialog(SearchFileActivity owner) {
			super(owner);
			setTitle("选择时间段");
			LinearLayout layout = new LinearLayout(owner);
			layout.setOrientation(LinearLayout.VERTICAL);
			from = new DatePicker(owner);
			to = new DatePicker(owner);
			layout.addView(from);
			layout.addView(to);
			Button confirm = new Button(owner);
			confirm.setText("确定");
			confirm.setOnClickListener(new SearchFileActivity$ConfirmOnClickListener(owner));
			Button cancel = new Button(owner);
			cancel.setText("取消");
			cancel.setOnClickListener(new SearchFileActivity$CancelOnClickListener(owner));
			layout.addView(confirm);
			layout.addView(cancel);
			setContentView(layout);
		}

		/** "yyyy-MM-dd-yyyy-MM-dd" of the two pickers. */
		String getDate() {
			// DatePicker months count from 0, hence the +1; month index 0 and day 5 give "-01-05",
			// and splitting the result on "-" gives six parts, the form isDateRangeValid takes.
			return String.format("%d-%02d-%02d-%d-%02d-%02d", from.getYear(), from.getMonth() + 1, from.getDayOfMonth(),
					to.getYear(), to.getMonth() + 1, to.getDayOfMonth());
		}
	}
}
