/*
 * Builds an alert dialog in one of two modes: a titled message with OK and Cancel, or an untitled
 * item list with only Cancel. Subclasses supply onPositive and onItemSelected, each reached only
 * in its own mode.
 */
package cn.oa.android.app.filecabinet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

/**
 * 对话框  
 */
public abstract class DefaultDialog extends AlertDialog.Builder {
	private String[] items;
	private int messageId;
	private String title;
	private boolean hasItems;
	private boolean hasPositiveButton;
	protected abstract void onPositive();
	protected abstract void onItemSelected(int position);
	public DefaultDialog(Activity context, int resId, String title) {
		super(context);
		messageId = resId;
		hasPositiveButton = true;
		hasItems = false;
		this.title=title;
		// The fields are set first because setupButtons reads them to choose the mode.
		setupButtons();
	}
	
	public DefaultDialog(Activity context, String[] items) {
		super(context);
		this.items = items;
		hasPositiveButton = false;
		hasItems = true;
		setupButtons();
	}
 
	private void setupButtons() {
		if (hasPositiveButton)
			setPositiveButton("确定", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onPositive();
						}
					});
 
		setNegativeButton("取消", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
 
		if (!hasItems) {
			setTitle(title);
			try {
				// A bad message resource id is printed and the dialog shows without a message.
				setMessage(messageId);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		} else {
			setItems(items,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, 
								int which) {
							onItemSelected(which);
						}
					});
		}
	}
}
