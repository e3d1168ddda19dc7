/*
 * A dialog for choosing a date range: tapping the start or end row opens a TimeDialog that gets
 * both text views and a 0 or 1 naming the tapped row. The window size comes from fixed dp values
 * converted with the screen density. Callers set labels and confirm or cancel listeners through
 * the setters, then read the range with getSelectedRange, which joins both texts or returns null
 * after a toast.
 */
package cn.oa.android.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.R;

public class CustomDateDialog extends Dialog {

	Context context;
	TimeDialog timeDialog;

	private LinearLayout startLayout;
	TextView startDateView;
	
	private LinearLayout endLayout;
	TextView endDateView;
	
	private TextView titleView;
	
	private Button confirmButton;
	private Button cancelButton;
	
	/**
	 * Default size in dp, used by the public constructor.
	 */
	private static int widthDp = 280;
	private static int heightDp = 215;
	
	/**
	 * @param context 上下文对象
	 * @param width  宽度，单位dp
	 * @param height  高度，单位dp
	 */
	private CustomDateDialog(Context context, int width, int height) { 
		super(context, R.style.MyDialog);
		this.context = context;
		setContentView(R.layout.custom_daterange_dialog);

		titleView = (TextView)findViewById(R.id.custom_daterange_title);
		confirmButton = (Button)findViewById(R.id.custom_daterange_confirm);
		cancelButton = (Button)findViewById(R.id.custom_daterange_cancel);
		
		startDateView = (TextView)findViewById(R.id.custom_daterange_start);
		endDateView = (TextView)findViewById(R.id.custom_daterange_end);
		
		startLayout = (LinearLayout)findViewById(R.id.custom_daterange_layout1);
		endLayout = (LinearLayout)findViewById(R.id.custom_daterange_layout2);
		
		SelectedDateListener selectedDateListener = new SelectedDateListener(this);
		startLayout.setOnClickListener(selectedDateListener);
		endLayout.setOnClickListener(selectedDateListener);

		/*
		 * 获得窗体的属性
		 */
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		/*
		 * 按屏幕密度将dp换算为像素设置对话框的大小
		 */
		float density = this.context.getResources().getDisplayMetrics().density;
		// Multiplying dp by density gives pixels: at density 2.0 the default 280 by 215 dp becomes
		// 560 by 430 px, and the int cast drops any fraction.
		lp.height = (int) (height * density);
		lp.width = (int) (width * density);
		lp.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
		dialogWindow.setAttributes(lp);
	}

	public CustomDateDialog(Context context) {
		this(context, widthDp, heightDp);
	}
		
    /**
     * One listener serves both rows and picks the mode from the clicked view's id; each tap
     * replaces timeDialog with a new TimeDialog.
     */
    final static class SelectedDateListener implements View.OnClickListener{
		
    	final CustomDateDialog customDateDialog;

		private SelectedDateListener(CustomDateDialog customDateDialog) {
			this.customDateDialog = customDateDialog;
		}

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.custom_daterange_layout1:
				customDateDialog.timeDialog = new TimeDialog(customDateDialog.startDateView, 
															customDateDialog.endDateView, 
															customDateDialog.context, 
															0);
				customDateDialog.timeDialog.open();
				
				break;
			case R.id.custom_daterange_layout2:
				customDateDialog.timeDialog = new TimeDialog(customDateDialog.startDateView, 
															customDateDialog.endDateView, 
															customDateDialog.context, 
															1);
				customDateDialog.timeDialog.open();
				break;
			default:
				break;
			}
		}
    }
    
    /**
     * Start is checked before end, so at most one toast shows; with start text A and end text B
     * the result is "A-B", and a null result means a field was empty.
     */
    public final String getSelectedRange() {
    	
    	boolean isLegal = true;
    	
		if (TextUtils.isEmpty(startDateView.getText().toString())) {
			isLegal = false;
			Toast.makeText(context, "开始时间不能为空", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(endDateView.getText().toString())) {
			isLegal = false;
			Toast.makeText(context, "结束时间不能为空", Toast.LENGTH_LONG).show();
		}
		
		return isLegal ? startDateView.getText().toString() + "-" + endDateView.getText().toString() : null;
    }
    
    /**
     * These three setters load fixed strings from resources rather than taking text.
     */
    public final void setTitleText() {
    	this.titleView.setText(this.context.getString(R.string.dialog_custom_title));
    }
    
    public final void setConfirmText() {
    	this.confirmButton.setText(context.getString(R.string.dialog_custom_confirm));
    }
    
    public final void setCancelText() {
    	this.cancelButton.setText(context.getText(R.string.dialog_custom_cancel));
    }
    
    public final void setStartDate(String startDate) {
    	this.startDateView.setText(startDate);
    }
    
    public final void setEndDate(String endDate) {
    	this.endDateView.setText(endDate);
    }
    
    public final void setConfirmListener(View.OnClickListener onClickListener) {
    	this.confirmButton.setOnClickListener(onClickListener);
    }
    	
    public final void setCancelListener(View.OnClickListener onClickListener) {
    	this.cancelButton.setOnClickListener(onClickListener);
    }

}
