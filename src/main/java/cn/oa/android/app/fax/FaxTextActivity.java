/*
 * Lets the user type fax text and returns it to the calling activity. The screen reuses the
 * new_discuss_activity layout, with its layout section hidden. Confirming non-blank text finishes
 * with result code 300 and puts the text in "content". It also passes "accessories_id" back when
 * that value is nonzero. Leaving through the header or the back key asks for confirmation only
 * when there is text.
 */
package cn.oa.android.app.fax;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyAttLayout;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

public class FaxTextActivity extends BaseActivity implements OnClickListener {

	/**
	 * Taken from the launching intent. 0 is the default and is not passed back in the result.
	 */
	private int accessoriesId = 0;
	
	private DetailHeadView headView;
	private LinearLayout layout;
	private EditText contentEdit;
	private Button confirmButton;
	private MyAttLayout attLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MobileProbe analytics run only on API levels above 7, here and in onResume and onPause.
		if (android.os.Build.VERSION.SDK_INT>7)
			MobileProbe.onCreate(this);
		setContentView(R.layout.new_discuss_activity);
		
		accessoriesId = getIntent().getIntExtra("accessories_id", 0);
		
		headView = (DetailHeadView) this.findViewById(R.id.headLayout);
		headView.setRightText("编辑传真文字内容");
		headView.hideCommentLayout();
		
		headView.setBackClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmExit();
			}
		});
		
		layout = (LinearLayout)findViewById(R.id.layout);
		layout.setVisibility(View.GONE);
		
		confirmButton = (Button)this.findViewById(R.id.confirmButton);
		confirmButton.setBackgroundResource(Skin.buttonBackground);
		confirmButton.setText("确    认");
		confirmButton.setOnClickListener(this);
		
		contentEdit = (EditText)this.findViewById(R.id.contentEdit);
		contentEdit.setBackgroundDrawable(Skin.editBackground);
		contentEdit.setHint("请输入要传真的内容");
		contentEdit.setHintTextColor(Skin.hintTextColor);
		contentEdit.setTextColor(Skin.textColor);
		contentEdit.setPadding(5, 5, 5, 5);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT>7)
			MobileProbe.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (android.os.Build.VERSION.SDK_INT>7)
			MobileProbe.onPause(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.confirmButton){
			// Whitespace-only input counts as empty. A toast is shown and the screen stays open.
			if(contentEdit.getText().toString().trim().equals("")){
				Toast.makeText(FaxTextActivity.this, "请输入要传真的内容", Toast.LENGTH_SHORT).show();
			}else{
				UiUtil.hideSoftKeyboard(this, contentEdit);
				Intent data = new Intent();
				if(accessoriesId != 0){
					data.putExtra("accessories_id", accessoriesId);
				}
				if(attLayout != null){
					data.putExtra("writItem", attLayout);
				}
				// The untrimmed text is returned, even though the blank check used a trimmed copy.
				data.putExtra("content", contentEdit.getText().toString());
				// The result code is 300, not RESULT_OK, so the caller has to test for 300 to read
				// the content.
				setResult(300, data);
				finish();
			}
		}
	}
	
	/**
	 * With non-blank text, a dialog asks before discarding: confirm finishes with the zoom
	 * animation and cancel keeps editing. With blank text, the activity finishes at once with no
	 * custom animation.
	 */
	final void confirmExit(){
		if(contentEdit.getText().toString().trim().length()>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认放弃当前的已经输入的内容？").setTitle("放弃编辑");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
					overridePendingTransition(R.anim.zoom_out, R.anim.zoom_in);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
        	builder.create().show();
		}else finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returning true consumes the back key, so super does not also finish the activity before
		// the dialog is answered.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
