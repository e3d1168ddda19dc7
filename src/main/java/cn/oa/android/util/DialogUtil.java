/*
 * Builds and shows alert dialogs. A shared static builder is prepared by builderDialog and later
 * shown by showDialog, while the confirm/cancel and save-draft prompts are self-contained and
 * forward each button to a callback interface. The shared listeners either dismiss the dialog or
 * close the Activity last passed to builderDialog, so builderDialog must run before showDialog or
 * before finishListener is used.
 */
package cn.oa.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class DialogUtil {
	/**
	 * Holds only the most recent builderDialog result; each call replaces it.
	 */
	private static AlertDialog.Builder builder;
	private static Context context;
	static Activity activity;
    public static DialogInterface.OnClickListener dismissListener = new DismissListener();
    public static DialogInterface.OnClickListener finishListener = new FinishListener();
    
	public static void builderDialog(Context context,String title,String msg,String btn,android.content.DialogInterface.OnClickListener listenter){
		DialogUtil.context = context;
		builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(btn, listenter);
		builder.create();
	}
	public static void builderDialog(Context context,int title,int msg,int btn,android.content.DialogInterface.OnClickListener listenter){
		DialogUtil.context = context;
		builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(btn, listenter);
		builder.create();
	}
	/**
	 * Chosen over the int Context overload when the argument's static type is an Activity. It is
	 * the only overload that sets activity, which FinishListener needs, and it leaves context
	 * untouched.
	 */
	public static void builderDialog(Activity activity,int title,int msg,int btn,android.content.DialogInterface.OnClickListener listenter){
		DialogUtil.activity = activity;
		builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(btn, listenter);
		builder.create();
	}
	/**
	 * Without a prepared builder, the toast appears only if a Context overload ran earlier;
	 * otherwise nothing is shown.
	 */
	public static void showDialog(){
		if(builder!=null){
			builder.show();
		}else if(context!=null) {
			Toast.makeText(context, "showDialog fail", Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 操作确认和取消
	 * 
	 */
	public static void operateComfirmAndCancle(String title,String Message,Context context,final OperateComfirmAndCancle cangel){
		// The positive button calls onConfirm and the negative button calls onCancel; the dialog
		// is shown at once and not kept.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(Message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cangel.onConfirm();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cangel.onCancel();
			}
		});
		builder.show();
		
	}
	
	public interface OperateComfirmAndCancle{
		public void onConfirm();
		public void onCancel();
	}
	 static class DismissListener implements DialogInterface.OnClickListener{

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();	
			}	    	
		}

	 /**询问是否要保存草稿*/
	 public static void showSaveDraftDialog(Context context, final SaveDraftInterFace callback) {
			// The three buttons map to the three callbacks: positive saves the draft, neutral
			// discards it, and negative cancels.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示");
			builder.setMessage("您还没有完成发布，是否保存为草稿？");
			builder.setPositiveButton("保存草稿", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onSaveDraft();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onCancel();
				}
			});
			builder.setNeutralButton("不保存", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onDiscard();
				}
			});
			builder.show();
			
		}
	    
		public interface SaveDraftInterFace {
			/**保存草稿*/
			public void onSaveDraft();
			/**放弃保存*/
			public void onDiscard();
			/**取消操作*/
			public void onCancel();
		}
	    
	    static class FinishListener implements DialogInterface.OnClickListener{

			@Override
			public void onClick(DialogInterface dialog, int which) {
			    // Reports 0x58 as the result before finishing, using the Activity stored by the
			    // Activity overload of builderDialog.
			    activity.setResult(0x58);
				activity.finish();
				
			}
	    
	    }
}
