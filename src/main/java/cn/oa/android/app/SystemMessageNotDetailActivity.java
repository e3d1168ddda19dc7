/*
 * Shows one system message passed in the intent extras "content" and "time", with the header's
 * right text cleared and its comment area hidden. The confirm button closes the screen with a
 * fade, and the back key closes it after setting result code 10086.
 */
package cn.oa.android.app;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.oa.android.app.widget.DetailHeadView;

/**
 * 系统消息-详情
 *
 */
public class SystemMessageNotDetailActivity extends BaseActivity 
{
	private DetailHeadView headView;
	private TextView contentText;
	private TextView timeText;
	private Button confirmButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_job_detail);
		contentText = (TextView)findViewById(R.id.content_text);
		timeText = (TextView)findViewById(R.id.time_text);
		confirmButton = (Button)findViewById(R.id.confirmBtn);
		headView = (DetailHeadView) findViewById(R.id.detail_head);
		headView.setRightText("");
		headView.hideCommentLayout();
		
		confirmButton.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				finish();
				overridePendingTransition(R.anim.in_alpha, R.anim.out_alpha);
			}
		});
		
		String content = getIntent().getStringExtra("content");
		String time = getIntent().getStringExtra("time");
		// Html.fromHtml parses the markup and toString drops the styling, so only plain text is
		// displayed.
		contentText.setText(Html.fromHtml(content).toString());
		
		timeText.setText(time);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Only the back key sets this result; the confirm button finishes without one.
			setResult(10086);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
