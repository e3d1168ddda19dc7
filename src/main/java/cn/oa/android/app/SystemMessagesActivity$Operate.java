/*
 * Confirmation callbacks for the all-read dialog opened by $6: confirming calls markAllRead for
 * the activity, and cancelling does nothing, so every read state stays as it was.
 */
package cn.oa.android.app;

import cn.oa.android.util.DialogUtil.OperateComfirmAndCancle;

	   public class SystemMessagesActivity$Operate implements OperateComfirmAndCancle  {  
	        final SystemMessagesActivity activity;
	         
	        public  SystemMessagesActivity$Operate(SystemMessagesActivity activity) {  
	        	this.activity = activity;
	        }  

	        @Override
	        public void onConfirm() {
	        	SystemMessagesActivity.markAllRead(activity);
	        }  
	        @Override
	        public void onCancel() {  
	        }  
	    }
