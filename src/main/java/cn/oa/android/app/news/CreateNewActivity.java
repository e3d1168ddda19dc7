/*
 * Edits a notice and hands it to TaskService as a background task instead of sending it directly.
 * Fields are prefilled from the intent extras when editing an existing notice. The receiver picker
 * returns user numbers in readUsers and display names in the text view. Both buttons go through
 * submit, which checks the input, builds AjaxParams, queues a BackTaskInfo, sets the result code
 * and finishes at once.
 */
package cn.oa.android.app.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.types.BackTaskInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.background.TaskService;
import cn.oa.android.app.colleague.ColleagueBaseActivity;
import cn.oa.android.app.widget.DetailHeadView;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * 发布或编辑公告：标题、内容、接收人、置顶与评论；发布或存草稿都交给后台任务提交。
 * 从列表进入时以结果码99返回，从详情编辑进入（extra "editflag"）时以199返回。
 */
public class CreateNewActivity extends BaseActivity {
	private EditText titleEdit;
	private EditText contentEdit;
	private TextView receiverView;
	private CheckBox topCheck;
	private CheckBox commentCheck;
	private String readUsers = "";
	private int newsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_news);
		DetailHeadView headView = (DetailHeadView) findViewById(R.id.create_news_head);
		headView.hideCommentLayout();
		headView.setRightText("发布公告");
		titleEdit = (EditText) findViewById(R.id.news_title_edit);
		contentEdit = (EditText) findViewById(R.id.news_content_edit);
		receiverView = (TextView) findViewById(R.id.news_receivers);
		topCheck = (CheckBox) findViewById(R.id.news_top_check);
		commentCheck = (CheckBox) findViewById(R.id.news_comment_check);

		Intent intent = getIntent();
		// 0 means a new notice; this value decides both the "newsid" parameter and whether
		// setUpdateId is called.
		newsId = intent.getIntExtra("id", 0);
		titleEdit.setText(intent.getStringExtra("title"));
		contentEdit.setText(intent.getStringExtra("content"));
		// The receivers are taken only when the "tousers" extra exists, so a new notice starts
		// with an empty readUsers rather than null.
		if (intent.getStringExtra("tousers") != null) {
			readUsers = intent.getStringExtra("tousers");
			receiverView.setText(intent.getStringExtra("tousersname"));
		}
		topCheck.setChecked(intent.getIntExtra("top", 0) == 1);
		// Comments are allowed by default when the caller does not say.
		commentCheck.setChecked(intent.getBooleanExtra("comment", true));

		receiverView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent picker = new Intent(CreateNewActivity.this, ColleagueBaseActivity.class);
				picker.putExtra("users", readUsers);
				// The current receivers are passed in so the picker can show them, and request
				// code 100 is matched in onActivityResult.
				startActivityForResult(picker, 100);
			}
		});
		findViewById(R.id.news_publish_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(1);
			}
		});
		findViewById(R.id.news_draft_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker reports success with result code 100, not RESULT_OK, and returns both the
		// user numbers and the names.
		if (requestCode == 100 && resultCode == 100 && data != null) {
			readUsers = data.getStringExtra("usernostr");
			receiverView.setText(data.getStringExtra("executives"));
		}
	}

	/** status 1 publishes, 0 keeps the notice in the drafts. */
	private void submit(int status) {
		String title = titleEdit.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "请输入公告标题", Toast.LENGTH_SHORT).show();
			return;
		}
		// Only publishing needs receivers; a draft can be saved with none.
		if (status == 1 && TextUtils.isEmpty(readUsers)) {
			Toast.makeText(this, "请选择接收人", Toast.LENGTH_SHORT).show();
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("userno", String.valueOf(app.getUserNo()));
		params.put("enterpriseno", String.valueOf(app.getEnterpriseNo()));
		params.put("title", title);
		params.put("content", contentEdit.getText().toString());
		// A new notice sends an empty newsid; an edit sends its id and is also marked with
		// setUpdateId below.
		params.put("newsid", newsId == 0 ? "" : String.valueOf(newsId));
		params.put("readusers", readUsers);
		params.put("istop", topCheck.isChecked() ? "1" : "0");
		params.put("cancomment", commentCheck.isChecked() ? "1" : "0");
		params.put("status", String.valueOf(status));
		BackTaskInfo info = new BackTaskInfo(BackTaskInfo.CREATENEW, params, "[公告]" + title);
		if (newsId != 0) {
			info.setUpdateId(newsId);
		}
		info.setTaskType(1);
		info.setListItem(new ArrayList<Map<String, String>>());
		// The task is queued and the screen closes without waiting, so upload failures are not
		// reported here.
		TaskService.getDownloadManager(getApplicationContext(), app).addTask(info);
		// 199 when opened for editing from the details screen, otherwise 99.
		setResult(getIntent().getBooleanExtra("editflag", false) ? 199 : 99);
		finish();
	}
}
