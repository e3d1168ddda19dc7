/*
 * Screen for writing a reply to the item whose id arrives as the "id" intent extra. onCreate wires
 * the views to the numbered listener classes. The expression grid inserts codes into the text, the
 * photo and file buttons attach one image and one file, and the send button starts UpLoadThread,
 * which leads to SendPmsTask. Package-visible fields are state those classes read and write:
 * hasFile and hasImage choose what is uploaded, attachmentIds carries the ids to the post, and
 * sendProgress holds the single progress dialog. Leaving by back or by a sent reply sets result
 * code 99 with a commentcount of 0 or 1.
 */
package cn.oa.android.app.pms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.common.BtnPhotoOnClick;
import cn.oa.android.app.widget.ExpressionData;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.ImageUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送回复
 */
public class SentCommentActivity extends BaseActivity {

	private TextView titleText;
	ImageButton expressionButton;
	@SuppressWarnings("unused")
	private ImageButton photoButton,fileButton,imageRemoveButton;
	@SuppressWarnings("unused")
	private BtnPhotoOnClick photoClickListener;
	private GridView expressionGrid;

	/**
	 * Icons and names are matched by index; the grid reads both up to expressionTexts.length, so
	 * expressionIcons must be at least that long.
	 */
	private Integer[] expressionIcons = ExpressionData.smallIconIds;

	String[] expressionTexts = ExpressionData.smallExpressionNames;

	ViewFlipper expressionFlipper;

	RelativeLayout fileLayout, imageLayout;

	Button sendButton;

	String fileName, filePath, imagePath;

	/**
	 * Set true when a file or image is picked and false by the remove buttons; UpLoadThread
	 * uploads only the flagged ones.
	 */
	boolean hasImage = false, hasFile = false;

	EditText contentEdit;

	ProgressDialog sendProgress;

	/**
	 * Comma-separated upload ids, rebuilt by UpLoadThread before each send and passed as is to
	 * postComment.
	 */
	String attachmentIds = "";

	/**
	 * Id of the item being replied to, 0 when the intent has no "id" extra.
	 */
	int targetId;

	private ImageView imagePreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}

		// Window features must be requested before setContentView, so these two lines have to stay
		// above it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_pms_comment);
		
		targetId = getIntent().getIntExtra("id", 0);

		((LinearLayout) findViewById(R.id.layout_title)).setBackgroundResource(Skin.titleBarBackground);

		titleText = ((TextView) findViewById(R.id.txt_title_header));
		titleText.setText("回复");

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_title_btn_back);
		RelativeLayout btnSend = (RelativeLayout) this.findViewById(R.id.layout_title_btn);
		btnSend.setBackgroundResource(Skin.buttonBackground);

		layout.setOnClickListener(new SentCommentActivity$1(this));

		btnSend.setOnTouchListener(new SentCommentActivity$2(this, btnSend));

		sendButton = (Button) findViewById(R.id.send);

		expressionFlipper = ((ViewFlipper) findViewById(R.id.expression_flipper));
		expressionGrid = ((GridView) findViewById(R.id.gv_expression));
		contentEdit = (EditText) findViewById(R.id.ed_content);
		contentEdit.setOnClickListener(new SentCommentActivity$3(this));

		this.expressionButton = (ImageButton) findViewById(R.id.expression);
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		// Each grid cell gets one map with its icon id under "expression", bound to iv_expression;
		// cell positions match expressionTexts, which the grid's item-click listener relies on.
		for (int i = 0; i < this.expressionTexts.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("expression", this.expressionIcons[i]);
			data.add(map);
		}

		SimpleAdapter expressionAdapter = new SimpleAdapter(this, data, R.layout.layout_expression_cell, new String[] { "expression" },
				new int[] { R.id.iv_expression });
		this.expressionGrid.setAdapter(expressionAdapter);

		this.expressionGrid.setOnItemClickListener(new SentCommentActivity$9(this));

		this.expressionButton.setOnClickListener(new SentCommentActivity$4(this));

		this.photoButton = ((ImageButton) findViewById(R.id.photo));
		photoClickListener = new BtnPhotoOnClick(this);
		photoButton.setOnClickListener(photoClickListener);

		imageLayout = ((RelativeLayout) findViewById(R.id.layout_image));
		imageRemoveButton = ((ImageButton) findViewById(R.id.btn_remove_photo));
		imagePreview = (ImageView) findViewById(R.id.image_preview);
		imageRemoveButton.setOnClickListener(new SentCommentActivity$5(this));

		fileLayout = ((RelativeLayout) findViewById(R.id.layout_file));
		this.fileButton = ((ImageButton) findViewById(R.id.file));
		fileButton.setOnClickListener(new SentCommentActivity$6(this));

		// The touch listener returns false, so the click listener set next still receives the tap.
		sendButton.setOnTouchListener(new SentCommentActivity$7(this));

		this.sendButton.setOnClickListener(new SentCommentActivity$8(this));

		// 加载皮肤信息
		sendButton.setBackgroundResource(Skin.buttonBackground);
		this.expressionButton.setBackgroundResource(Skin.expressionButtonBackground);
		this.photoButton.setBackgroundResource(Skin.photoButtonBackground);
		this.fileButton.setBackgroundResource(Skin.fileButtonBackground);

		contentEdit.setBackgroundDrawable(Skin.editTextBackground);
		contentEdit.setHintTextColor(Skin.hintTextColor);
		contentEdit.setTextColor(Skin.textColor);

		// Padding is set after setBackgroundDrawable, since setting a background can replace the
		// view's padding.
		contentEdit.setPadding(5, 5, 5, 5);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 文件
		if (resultCode == 200) {
			hasFile = true;
			fileName = data.getStringExtra("filename");
			TextView txt = (TextView) findViewById(R.id.txt_file_name);
			txt.setText(fileName);
			filePath = data.getStringExtra("filepath");
			txt.setSelected(true);
			expressionFlipper.setVisibility(View.GONE);
			fileLayout.setVisibility(View.VISIBLE);
			((ImageButton) findViewById(R.id.btn_remove_file)).setOnClickListener(new SentCommentActivity$10(this));
		}
		// 照相
		if (requestCode == 1) {
			try {
				Bitmap myBitmap;
				Bundle bundle = data.getExtras();
				myBitmap = (Bitmap) bundle.get("data");
				hasImage = true;
				expressionFlipper.setVisibility(View.GONE);
				imagePreview.setImageBitmap(myBitmap);
				imageLayout.setVisibility(View.VISIBLE);
				// The saved copy's path is read by the upload and the post-send delete.
				imagePath = ImageUtil.saveMyBitmap("image.png", myBitmap, 100);
			} catch (Exception e) {
				// Errors such as missing extras or a failed save are only logged; no message
				// reaches the user.
				e.printStackTrace();
			}
		} // 相册
		else if (requestCode == 0) {
			ContentResolver resolver = getContentResolver();
			try {
				Uri originalUri = data.getData(); // 获得图片的uri

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2; // width，hight设为原来的二分一

				InputStream in = resolver.openInputStream(originalUri);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				} finally {
					// The stream is closed in finally so a failed decode does not leave it open.
					in.close();
				}
				hasImage = true;

				imagePreview.setImageBitmap(bitmap);
				expressionFlipper.setVisibility(View.GONE);
				imagePreview.setImageBitmap(bitmap);
				imageLayout.setVisibility(View.VISIBLE);
				// Stores the scaled bitmap as image.png at quality 100, for the upload as with the
				// camera.
				imagePath = ImageUtil.saveMyBitmap("image.png", bitmap, 100);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void confirmExit() {
		// Only non-blank text needs confirmation; blank or whitespace-only text leaves at once
		// with commentcount 0.
		if (!contentEdit.getText().toString().trim().equals("")) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			alertDialogBuilder.setMessage(R.string.abandonnotice);
			alertDialogBuilder.setTitle("放弃编辑");

			alertDialogBuilder.setPositiveButton("确认", new SentCommentActivity$11(this));
			alertDialogBuilder.setNegativeButton("取消", new SentCommentActivity$12(this));
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} else {
			Intent data = new Intent();
			data.putExtra("commentcount", 0);
			setResult(99, data);
			SentCommentActivity.this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so it goes through the same confirmation as the title-bar
		// controls.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
