/*
 * Lets the user write a comment or reply on the item given by the intent extras "id" and "type",
 * add expression text from a grid, and send it. A TextWatcher keeps the weighted length at or
 * under 250 and shows how much is left. Sending runs two AsyncTasks one after the other:
 * UpLoadThread uploads any attached file and photo and collects the returned ids in uploadedIds,
 * then starts SendPmsTask, which posts the text through ApiClient.addComment. The caller gets
 * result code 99 with commentcount 1 and the text on success, or 199 with commentcount 0 when the
 * user leaves.
 */
package cn.oa.android.app.report;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.FileBrowserActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.UploadFile;
import cn.oa.android.app.common.BtnPhotoOnClick;
import cn.oa.android.app.widget.Divider;
import cn.oa.android.app.widget.ExpressionData;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.ImageUtil;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportSentCommentActivity extends BaseActivity {
	private static final String TAG = ReportSentCommentActivity.class
			.getSimpleName();

	/**
	 * Item the comment is posted against, from the "id" extra; 0 when the extra is absent.
	 */
	int commentId;
	/**
	 * Source kind from the "type" extra; "news" and "activity" switch the title and hint to
	 * comment wording, and it is passed unchanged to addComment.
	 */
	String sourceType;

	// -----对话框相关
	private TextView titleView;
	ImageButton expressionButton;
	ViewFlipper expressionFlipper;
	private GridView expressionGrid;

	private ImageView photoView;
	private RelativeLayout photoLayout;
	String photoPath;

	private ImageButton photoButton;
	RelativeLayout filePanel;

	String fileName;
	String filePath;
	private ImageButton fileButton;

	Button sendButton;
	EditText commentEdit;

	/**
	 * Read in step with expressionTexts: grid cell i shows expressionIcons[i] and inserts
	 * expressionTexts[i], so this array must be at least as long.
	 */
	private Integer[] expressionIcons = ExpressionData.smallIconIds;
	String[] expressionTexts = ExpressionData.smallExpressionNames;

	/**
	 * Set when an attachment or photo is picked and read by UpLoadThread to decide what to upload.
	 */
	boolean hasPhoto = false;
	boolean hasFile = false;

	/**
	 * Comma-joined ids returned by the uploads, rebuilt from empty on each send.
	 */
	String uploadedIds = "";

	private BtnPhotoOnClick photoClickListener;
	/**
	 * Created on the first send and reused for later sends.
	 */
	ProgressDialog sendProgress;

	/* 控制按钮字数 */
	private TextView wordCountView;
	/**
	 * Weights characters from 0x01 to 0x7E as half a unit and every other character as one unit,
	 * then rounds half up; "ab" gives 1, "abc" gives 1.5 and rounds to 2, and two CJK characters
	 * give 2.
	 */
	static long computeLength(CharSequence cs) {
		double doubleValue = 0;
		for (int i = 0; i < cs.length(); i++) {
			char charAt = cs.charAt(i);
			if (charAt > 0x0 && charAt < 0x7f)
				doubleValue += 0.5;
			else
				doubleValue += 1;
		}
		return Math.round(doubleValue);
	}
	/**
	 * Shows the units still free out of 250; ten ASCII letters weigh 5, so 245 is shown.
	 */
	final void updateWordCount() {
		long length = 250 - computeLength(commentEdit.getText().toString());
		wordCountView.setText(String.valueOf(length));
	}
	
	/**
	 * Enforces the 250-unit cap after every edit, including edits made by setText from the
	 * expression grid.
	 */
	TextWatcher lengthWatcher = new TextWatcher() {
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = commentEdit.getSelectionStart();
			selectionEnd = commentEdit.getSelectionEnd();

			// s.delete would fire this watcher again from inside itself, so it is detached while
			// trimming and attached again after.
			commentEdit.removeTextChangedListener(lengthWatcher);
			// Trims one character before the caret per pass until the weighted length is back
			// within 250, shifting the saved selection left to match; a paste that overshoots is
			// cut from its own end, not from the text's end. With the caret at the start (setText
			// puts it there), the text's end is cut.
			while (computeLength(s.toString()) > 250) {
				if (selectionStart <= 0) {
					selectionStart = s.length();
					selectionEnd = s.length();
				}
				s.delete(selectionStart - 1, selectionEnd);
				selectionStart -= 1;
				selectionEnd -= 1;

			}
			commentEdit.setSelection(selectionStart);

			commentEdit.addTextChangedListener(lengthWatcher);
			updateWordCount();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileProbe is only called on SDK versions above 7, here and in onResume and onPause.
		if (android.os.Build.VERSION.SDK_INT > 7)
			MobileProbe.onCreate(this);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_comment_dialog);

		Intent intent = getIntent();
		commentId = intent.getIntExtra("id", 0);
		sourceType = intent.getStringExtra("type");

		LinearLayout theme = (LinearLayout) findViewById(R.id.roundglow);
		theme.setBackgroundResource(Skin.dialogBackground);

		titleView = (TextView) findViewById(R.id.title);

		if (sourceType.equals("news")
				|| sourceType.equals("activity")) {
			titleView.setText("评论");
		} else {
			titleView.setText("回复");
		}

		final RelativeLayout shape = (RelativeLayout) findViewById(R.id.comment_shape);
		shape.setBackgroundResource(Skin.buttonBackground);
		// Acts as the cancel control: it shows the pressed background on touch down and runs
		// confirmDiscard on touch up; returning true consumes every event, so no click listener
		// would run.
		shape.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					shape.setBackgroundResource(Skin.buttonPressedBackground);
				}
				if (action == MotionEvent.ACTION_UP) {
					shape.setBackgroundResource(Skin.buttonBackground);
					confirmDiscard();
				}
				return true;
			}
		});

		// 回复按钮
		sendButton = (Button) (findViewById(R.id.report_btn_send));
		// 表情面板
		expressionFlipper = (ViewFlipper) findViewById(R.id.report_flipper);
		expressionGrid = (GridView) findViewById(R.id.report_grid);
		commentEdit = (EditText) (findViewById(R.id.report_et_sendmessage));
		wordCountView = (TextView) findViewById(R.id.word_count);
		if (sourceType.equals("news")
				|| sourceType.equals("activity")) {
			commentEdit.setHint("请输入评论的内容");
		}
		
		commentEdit.addTextChangedListener(lengthWatcher);
		commentEdit.setSelection(commentEdit.length());
		updateWordCount();
		
		// Tapping the text field closes the expression panel. expressionButton is assigned further
		// down, but this only runs after onCreate returns, so it is set by then.
		commentEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (expressionFlipper.getVisibility() == View.VISIBLE) {
					expressionButton.setBackgroundResource(Skin.expressionButtonBackground);
					expressionFlipper.setVisibility(View.GONE);
				}
			}

		});

		expressionButton = (ImageButton) findViewById(R.id.report_expression);
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Builds one row per expression name for the SimpleAdapter, which binds the icon id under
		// key "expression" to the cell image.
		for (int i = 0; i < expressionTexts.length; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("expression", expressionIcons[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.table_item_emotion, new String[] { "expression" },
				new int[] { R.id.table_item_image });
		// 数据源 的适配
		expressionGrid.setAdapter(simpleAdapter);
		// 为GridView添加事件监听器，也就是为上面的面板添加事件监听器
		// 监听GridView的内容时间
		expressionGrid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Inserts the expression name at the caret, re-renders the whole text with
				// Text2Expression, and puts the caret just after the inserted name. For example,
				// with "hi" and the caret at 2, a 4-character name puts the caret at 6. setText
				// fires lengthWatcher, which may trim the text, so the caret is clamped to the new
				// length.
				int start = commentEdit.getSelectionStart();

				String expression = expressionTexts[position];
				StringBuffer sb = new StringBuffer(commentEdit.getText()
						.toString());
				sb.insert(start, expression);

				commentEdit.setText(ExpressionData.Text2Expression(
						ReportSentCommentActivity.this, sb.toString()));
				commentEdit.setSelection(Math.min(start + expression.length(), commentEdit.length()));

			}
		});

		// Toggles the expression panel and its divider together, swaps the button background to
		// match, and hides the soft keyboard first so the panel is not covered.
		expressionButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				UiUtil.hideSoftKeyboard(ReportSentCommentActivity.this,
						commentEdit);
				Divider divider = (Divider) findViewById(R.id.report_divider);
				if (expressionFlipper.getVisibility() == View.VISIBLE) {
					v.setBackgroundResource(Skin.expressionButtonBackground);
					expressionFlipper.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
				} else {
					v.setBackgroundResource(Skin.expressionButtonSelectedBackground);
					expressionFlipper.setVisibility(View.VISIBLE);
					divider.setVisibility(View.VISIBLE);
				}
			}
		});

		photoButton = (ImageButton) findViewById(R.id.report_imageintent);
		photoClickListener = new BtnPhotoOnClick(this);
		photoButton.setOnClickListener(photoClickListener);
		// The photo and file buttons are wired up but hidden, so these pickers cannot be opened
		// from this screen as laid out.
		photoButton.setVisibility(View.GONE);

		filePanel = (RelativeLayout) findViewById(R.id.report_file_panel);

		fileButton = (ImageButton) findViewById(R.id.report_fileintent);
		fileButton.setVisibility(View.GONE);
		fileButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent fileIntent = new Intent(ReportSentCommentActivity.this,
						FileBrowserActivity.class);
				// Opens the file browser with request code 200; onActivityResult tests for 200 as
				// the result code, not the request code.
				startActivityForResult(fileIntent, 200);
			}
		});
		// Only swaps the pressed and normal backgrounds; returning false lets the click listener
		// below still run.
		sendButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					sendButton.setBackgroundResource(Skin.buttonBackground);
				} else if (action == MotionEvent.ACTION_DOWN) {
					sendButton.setBackgroundResource(Skin.buttonPressedBackground);
				}
				return false;
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Blank or whitespace-only text is rejected. Otherwise the button is disabled to
				// stop a second send, and it is enabled again only when SendPmsTask fails.
				if (commentEdit.getText().toString().trim().equals("")) {
					Toast.makeText(ReportSentCommentActivity.this, "回复内容不能为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					sendButton.setEnabled(false);
					UpLoadThread upLoad = new UpLoadThread();
					upLoad.execute();
				}

			}
		});

		// 设置皮肤
		expressionButton.setBackgroundResource(Skin.expressionButtonBackground);
		photoButton.setBackgroundResource(Skin.photoButtonBackground);
		fileButton.setBackgroundResource(Skin.fileButtonBackground);
		sendButton.setBackgroundResource(Skin.buttonBackground);
		commentEdit.setBackgroundDrawable(Skin.editTextBackground);
		commentEdit.setHintTextColor(Skin.hintTextColor);
		commentEdit.setTextColor(Skin.textColor);
		commentEdit.setPadding(5, 5, 5, 5);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > 7)
			MobileProbe.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT > 7)
			MobileProbe.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		// A file was picked: stores its name and path, shows them in the file panel, and hides the
		// expression panel. The clear button only hides the panel and clears hasFile; fileName and
		// filePath keep their old values.
		if (resultCode == 200) {
			hasFile = true;
			fileName = imageReturnIntent.getStringExtra("filename");
			TextView fileNameText = (TextView) findViewById(R.id.report_file_name);

			fileNameText.setText(fileName);
			filePath = imageReturnIntent.getStringExtra("filepath");
			fileNameText.setSelected(true);
			expressionFlipper.setVisibility(View.GONE);
			filePanel.setVisibility(View.VISIBLE);
			ImageButton fileClearButton = (ImageButton) findViewById(R.id.report_file_clear);
			fileClearButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					filePanel.setVisibility(View.GONE);
					hasFile = false;
				}
			});

		}

		// Request 1 reads the camera thumbnail from the "data" extra; request 0 decodes the picked
		// image. Both are saved with ImageUtil.saveMyBitmap under "image.png" to set photoPath.
		// These branches run whatever the result code is, so a cancelled pick with no intent
		// throws inside the try and is only printed.
		if (requestCode == 1) { // 拍照返回
			try {
				Bitmap photo = (Bitmap) imageReturnIntent.getExtras().get(
						"data");
				hasPhoto = true;
				expressionFlipper.setVisibility(View.GONE); // 隐藏表情面板
				photoView.setImageBitmap(photo);
				photoLayout.setVisibility(View.VISIBLE);
				photoPath = ImageUtil.saveMyBitmap("image.png", photo, 100);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 0) { // 相册返回
			ContentResolver resolver = getContentResolver();
			try {
				Uri originalUri = imageReturnIntent.getData(); // 获得图片的uri
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Sample size 2 halves width and height, so the decoded bitmap holds a quarter of
				// the pixels.
				options.inSampleSize = 2;
				InputStream in = resolver.openInputStream(originalUri);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in, null, options); // 显得到bitmap图片
				} finally {
					in.close();
				}
				hasPhoto = true;

				photoView.setImageBitmap(bitmap);
				expressionFlipper.setVisibility(View.GONE);
				photoView.setImageBitmap(bitmap);
				photoLayout.setVisibility(View.VISIBLE);
				photoPath = ImageUtil.saveMyBitmap("image.png", bitmap, 100);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 点击取消时
	 */
	final void confirmDiscard() {
		// Non-blank text needs confirmation before leaving; blank text leaves at once. Both ways
		// return 199 with commentcount 0 and play the zoom transition after finish.
		if (!commentEdit.getText().toString().trim().equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.confirm_discard);

			builder.setTitle("放弃编辑");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent();
							intent.putExtra("commentcount", 0);
							setResult(199, intent);
							finish();
							overridePendingTransition(R.anim.zoom_enter,
									R.anim.zoom_exit);
						}
					});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("commentcount", 0);
			setResult(199, intent);
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through confirmDiscard and consumed, so the activity is never closed
		// without the discard rules.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmDiscard();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class UpLoadThread extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cancelable, so the user can dismiss the dialog, but that does not stop the upload or
			// the send that follows.
			if (sendProgress == null) {
				ProgressDialog progressDialog = new ProgressDialog(
						ReportSentCommentActivity.this);
				progressDialog.setMessage("正在发送");
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				sendProgress = progressDialog;
			}
			sendProgress.show();

		}

		@Override
		protected Object doInBackground(Object... params) {
			MainApp currApp = (MainApp) (ReportSentCommentActivity.this
					.getApplication());
			String url = currApp.getApiUrl();
			// All uploads go to the "upload" endpoint with the current user and enterprise numbers
			// and the fixed parameters objid=0 and objtype=8.
			String uploadUrl = url + "upload?userno=" + currApp.getUserNo()
					+ "&enterpriseno=" + currApp.getEnterpriseNo()
					+ "&objid=0&objtype=8";
			UploadFile upload = new UploadFile();
			uploadedIds = "";
			// 检查是否当前附件和图片
			if (hasFile) {
				uploadedIds = "" + upload.upload(fileName, filePath, uploadUrl);
			}
			if (hasPhoto) {
				// Appends the photo id after a comma. A lone photo gives ",34", which the next
				// step turns into "34"; a file with id 12 and a photo with id 34 give "12,34".
				uploadedIds = uploadedIds + ","
						+ upload.upload("photo.png", photoPath, uploadUrl);
			}
			if (uploadedIds.startsWith(",")) {
				uploadedIds = uploadedIds.substring(1);
			}
			// Returns true on every path, so onPostExecute always starts SendPmsTask.
			return true;
		}

		@Override
		protected void onPostExecute(Object result) {
			Boolean succ = (Boolean) result;
			super.onPostExecute(succ);
			// Dismissing fails with IllegalArgumentException when the dialog's window is no longer
			// attached; that is ignored so the send still goes ahead.
			try {
				sendProgress.dismiss();
			} catch (IllegalArgumentException e) {
			}
			if (succ) {
				new SendPmsTask().execute();
			}

		}

	}

	class SendPmsTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return sendComment();
		}

		@Override
		protected void onPostExecute(Object result) {
			Boolean succ = (Boolean) result;
			// Nothing is shown or returned if the activity is already finishing.
			if (!isFinishing()) {
				super.onPostExecute(succ);
				if (succ) {
					Toast.makeText(ReportSentCommentActivity.this, "添加成功",
							Toast.LENGTH_LONG).show();

					// 删除拍照反回的图片
					if ((photoPath != null) && !photoPath.equals("")) {
						File photoFile = new File(photoPath);
						if (photoFile.exists()) {
							photoFile.delete();
						}
					}
					// Hands the posted text back with result code 99 so the caller can show the
					// new comment without reloading.
					Intent intent = new Intent();
					intent.putExtra("commentcount", 1);
					intent.putExtra("content", commentEdit.getText().toString());
					setResult(99, intent);
					finish();
					overridePendingTransition(R.anim.zoom_enter,
							R.anim.zoom_exit);

				} else {
					MyDialog.ShowDialog(
							ReportSentCommentActivity.this,
							findViewById(R.id.dialog_share_commentMsg_sendFailed),
							ReportSentCommentActivity.this.getString(R.string.alert_sendFailed));
					// After a failed send the text stays in place and the button is enabled again,
					// so the user can retry.
					sendButton.setEnabled(true);
				}
			}
		}

		
		/**
		 * Returns true only if addComment returns without throwing; ApiError, ApiException and
		 * IOException are printed and give false. The last argument is always an empty string.
		 */
		private Boolean sendComment() {
			boolean result = false;
			MainApp currApp = (MainApp) (ReportSentCommentActivity.this
					.getApplication());
			ApiClient api = currApp.getApiClient();
			try {
				api.addComment(currApp.getUserNo(), currApp.getEnterpriseNo(),
						sourceType, commentId, commentEdit.getText()
								.toString(), "");

				result = true;
			} catch (ApiError e) {
				e.printStackTrace();
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}
	}

}
