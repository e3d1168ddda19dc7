package cn.oa.android.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.R;

/** 
* 自定义Loading dialog 
*/
public class CustomLoadingDialog extends Dialog{ 

	/**
	 * Holds the dialog made by the latest createDialog call until its window is detached.
	 * setMessage acts on it, so createDialog must run first.
	 */
	private static CustomLoadingDialog instance;
	
	/**构造函数*/ 
	private CustomLoadingDialog(Context context) {        
		super(context, R.style.Emp_Dialog);    
	}
	
	/**
	 * 创建一个对话框
	 * 
	 * @param context 上下文对象
	 * @return 对话框对象
	 */
	public static CustomLoadingDialog createDialog(Context context) {
		// Each call replaces the held instance; earlier dialogs are not dismissed here.
		instance = new CustomLoadingDialog(context);
		instance.setContentView(R.layout.dialog_loading);    
		Window win = instance.getWindow();
		WindowManager.LayoutParams params = win.getAttributes();
		params.gravity = Gravity.CENTER;
		return instance; 
	}

	/**
	 * 窗口焦点变更处理
	 * 
	 * @param hasFocus 是否获得焦点
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// 开始加载动画
		ImageView imageView = (ImageView) findViewById(R.id.imageview);
		// The image view's background in dialog_loading must be an animation drawable, or this
		// cast fails.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
		animationDrawable.start();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (instance == null) {
			instance = this;
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * 设置程序加载提示信息
	 * 
	 * @param message 要显示的加载提示信息
	 * @return 对话框实例
	 */
	public static CustomLoadingDialog setMessage(String message) {
		TextView textview = (TextView) instance.findViewById(R.id.message);
		// If the layout has no message view, the text is skipped.
		if( textview != null ) {
			textview.setText(message);
		}
		return instance;
	}
}
