package cn.oa.android.app.report;

import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;

class  ReportCommentActivity$SentCommentTask$1 extends HttpCallBack {

	final ReportCommentActivity$SentCommentTask task;
	
	ReportCommentActivity$SentCommentTask$1(ReportCommentActivity$SentCommentTask owner) {
		super();
		task = owner;
	}

	@Override
	public final void onResult(final Object data, final boolean fromCache, final String msg) {
	    // An answer that comes before CheatSentCommentTask lists the new comment's row waits for it.
	    if (!task.isRetry && task.comment == null) {
	        task.answer = new Runnable() {
	            public void run() {
	                onResult(data, fromCache, msg);
	            }
	        };
	        return;
	    }
	    // Results that arrive after the screen starts finishing are dropped.
	    if(!task.activity.isFinishing()){
	        ResultInfo result = (ResultInfo) data;
	        // A failed send shows msg in a dialog, and the sent row offers retry.
	        if (fromCache) {
	            MyDialog.ShowDialog(task.activity, task.activity.findViewById(R.id.page_root), msg);
	            task.activity.adapter.getComment(rowIndex()).setShowRetry(true);
	            task.activity.adapter.getComment(rowIndex()).setUploading(false);
	            task.activity.adapter.notifyDataSetChanged();
	        }else{
                if (result.isSuccess()) {
                    // A retry updates its own row. A new comment updates the row that
                    // CheatSentCommentTask appended for it.
                    if (task.isRetry && task.commentIndex != -1) {
                        task.activity.adapter.getComment(task.commentIndex).setUploading(false);
                        task.activity.adapter.getComment(task.commentIndex).setShowRetry(false);
                    } else {
                        task.activity.adapter.getComment(rowIndex()).setUploading(false);
                        task.activity.adapter.getComment(rowIndex()).setShowRetry(false);
                    }
                    task.activity.adapter.notifyDataSetChanged();
                    // The count increases on every successful send, including retries.
                    task.activity.commentCount++;
                    
                    //添加成功后为新添加的评论刷新replyId
                    task.activity.adapter.getComment(rowIndex()).setReplyid(result.getReplyid());
                } else {
                    Toast.makeText(task.activity, "\u56DE\u590D\u5931\u8D25",
                            Toast.LENGTH_SHORT).show();
                    // On failure the sent row shows the retry button and stops its spinner.
                    task.activity.adapter.getComment(rowIndex()).setShowRetry(true);
                    task.activity.adapter.getComment(rowIndex()).setUploading(false);
                    task.activity.adapter.notifyDataSetChanged();
	            }
	        }
	    }
        
	}

    private int rowIndex() {
        int row = task.activity.adapter.comments.indexOf(task.comment);
        return (task.isRetry && task.commentIndex != -1) ? task.commentIndex : row != -1 ? row : task.activity.adapter.getCount() - 1;
    }

    /**
     * Both hooks are empty, so no progress dialog appears while a comment is sending.
     */
    @Override
    public final void onStart() {
    }

	@Override
	public final void onFailure() {
		
	}
}
