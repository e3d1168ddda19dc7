/*
 * Lets the user pick which labels apply to one item, identified by the pmsid extra, and sends that
 * choice to the server. On create it requests the item's label list and hands the result to the
 * adapter. Row taps flip a label's checked flag, clear firstLoad so preselection stops, and set
 * modified. Saving joins the checked label ids with commas and posts them, either from the
 * header's reply button or from the prompt shown when leaving with changes. On success it sets
 * result code 10086 and closes; otherwise an error dialog or toast appears and the screen stays
 * open.
 */
package cn.oa.android.app.pms;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.Label;
import cn.oa.android.api.types.ResultInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

public class LabelManageActivity extends BaseActivity {

	private DetailHeadView headView;
	private MyDialog dialog;
	private ListView listView;
    LabelManageActivity$MyAdapter adapter;
    Group<Label> labels;
    RelativeLayout emptyView;
    /**
     * Scratch list of "id," pieces rebuilt on each save; each entry ends with a comma, which the
     * join later trims.
     */
    List<String> labelIds;
    int pmsId;
    /**
     * Comma-joined ids of the checked labels, rebuilt by each save; it stays empty when nothing is
     * checked.
     */
    String labelIdString = "";
    private Context context;
    /**
     * Set by any row tap; when true, leaving the screen asks whether to save instead of closing
     * directly.
     */
    boolean modified = false;
    /**
     * True from create until the first row tap; while it is true, the adapter forces status-1000
     * labels to checked.
     */
    boolean firstLoad = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onCreate(this);
		}
        // Window features must be requested before setContentView, which Android enforces by
        // throwing otherwise.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_pms_label_manage);
        labels = new Group();
        dialog = new MyDialog();
        labelIds = new ArrayList();
        context = this;
        Intent intent = getIntent();
        // Falls back to 0 when the caller passes no pmsid extra.
        pmsId = intent.getIntExtra("pmsid", 0);
        // Set before the adapter is built, since the adapter's constructor checks this flag.
        firstLoad = true;
        listView = (ListView)this.findViewById(R.id.label_list);
        emptyView = (RelativeLayout)this.findViewById(R.id.empty_layout);
        
        headView = (DetailHeadView) findViewById(R.id.pms_sendmail_head);
		headView.clearReplyIcon();
		headView.setReplyText("确定");
        adapter = new LabelManageActivity$MyAdapter(this, labels, context);
        listView.setAdapter(adapter);
        headView.setCommentClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// rebuild the id list from scratch on every save
				labelIds.clear();
				labelIdString = "";
				for(Label label:labels)
				{
					if(label.isChecked())
						labelIds.add(label.getLabelid()+",");
				}
				if(labelIds.size() > 0)
				{	
					for(int i=0;i<labelIds.size();i++)
					{
						labelIdString=labelIdString + labelIds.get(i);
					}
					// Drops the trailing comma: ids 3 and 7 give "3,7," and then "3,7". With
					// nothing checked the loop is skipped and the empty string is sent.
					labelIdString = labelIdString.substring(0, labelIdString.length()-1);
				}
				app.getAfinalClient().updateOnePmsTags(pmsId, labelIdString, app.getUserNo(), app.getEnterpriseNo(),new HttpCallBack() {
				    
					@Override
					public void onStart() {
					}
					
				    @Override
				    public void onResult(Object resultDate,boolean isError,String errorDate) {
				    	if(isError){
				    		MyDialog.ShowDialog(LabelManageActivity.this,findViewById(R.id.pms_label_manage_layout), errorDate);//系统错误
				    	}else{
				    		ResultInfo resultInfo = (ResultInfo)resultDate;
				    		if(resultInfo.isSuccess()){
				    			Toast.makeText(LabelManageActivity.this ,"更新标签成功", Toast.LENGTH_SHORT).show();
				    			// The calling screen receives result code 10086 only after a
				    			// successful update.
				    			setResult(10086);
				    			finish();
				    		}else{
				    			Toast.makeText(LabelManageActivity.this ,"更新标签失败", Toast.LENGTH_SHORT).show();
				    		}
				    	}
				    }
					@Override
					public void onFailure() {
						
					}
				});

			}
		});
        headView.setBackClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(modified)
					confirmSave();
				else
					finish();
			}
		});
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Clearing firstLoad stops the adapter from re-checking status-1000 labels, so
				// this tap can uncheck a preselected label.
				firstLoad = false;
				modified = true;
				labels.get(position).checked = !labels.get(position).checked;
				labelIds.clear();
				// Passing the same group back triggers notifyDataSetChanged, so the toggled row is
				// redrawn.
				adapter.setLabels(labels);
			}
		});
        app.getAfinalClient().getPmsTagsList(app.getUserNo(),app.getEnterpriseNo(),pmsId, new HttpCallBack() {
            
        	@Override
            public void onStart() {
            	showProgress(0);
            }
        	
            @Override
            public void onResult(Object resultDate,boolean isError,String errorDate) {
            	// Skips all UI work when the response arrives after the screen has begun closing.
            	if(isFinishing()) return;
            	dismissProgress();
            	if(isError){
            		MyDialog.ShowDialog(LabelManageActivity.this,findViewById(R.id.pms_label_manage_layout), errorDate);//系统错误
            	}else{
            		Group<Label> groups = (Group<Label>)resultDate;
            		// The adapter was built with this same group object, so clearing it also drops
            		// whatever rows the adapter held.
            		labels.clear();
            		if(groups.size() == 0 )
            		{
            			emptyView.setVisibility(View.VISIBLE);
            		}else
            		{
            			emptyView.setVisibility(View.GONE);
            			// Swaps in the server's group; setLabels then applies the status-1000
            			// preselection, because firstLoad is still true at this point.
            			labels = groups;
            			adapter.setLabels(labels);
            		}
            	}
            }
        	
            @Override
            public void onFailure() {
            }
        });
    }
    
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onResume(this);
		}
    }
    
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT > 7) {
			MobileProbe.onPause(this);
		}
    }

    protected void onDestroy() {
        super.onDestroy();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// A back press with unsaved taps is consumed here and sent to the save prompt; otherwise
    	// the default back handling runs.
    	if (keyCode == KeyEvent.KEYCODE_BACK && modified) {
			confirmSave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Asks whether to update the labels. Confirm runs the same save as the header button, and
     * cancel discards the taps and closes with a slide animation.
     */
    final void confirmSave()
    {
    	dialog.showConfirm(context, "提示", "是否更新邮件标签？", "更新", "取消");
		dialog.setOnConfirmListener(new MyDialog.OnComfirm_layListener() {
			
			@Override
			public void onConfirm() {
				// rebuild the id list from scratch on every save
				labelIds.clear();
				labelIdString = "";
				for(Label label:labels)
				{
					if(label.isChecked())
						labelIds.add(label.getLabelid()+",");
				}
				if(labelIds.size() > 0)
				{	
					for(int i=0;i<labelIds.size();i++)
					{
						labelIdString=labelIdString + labelIds.get(i);
					}
					// Same trailing-comma trim as in the header save: a single id "12," becomes
					// "12".
					labelIdString = labelIdString.substring(0, labelIdString.length()-1);
				}
				app.getAfinalClient().updateOnePmsTags(pmsId, labelIdString, app.getUserNo(), app.getEnterpriseNo(),new HttpCallBack() {
				    
					@Override
					public void onStart() {
					}
					
				    @Override
				    public void onResult(Object resultDate,boolean isError,String errorDate) {
				    	if(isError){
				    		MyDialog.ShowDialog(LabelManageActivity.this,findViewById(R.id.pms_label_manage_layout), errorDate);//系统错误
				    	}else{
				    		ResultInfo resultInfo = (ResultInfo)resultDate;
				    		if(resultInfo.isSuccess()){
				    			Toast.makeText(LabelManageActivity.this ,"更新标签成功", Toast.LENGTH_SHORT).show();
				    			setResult(10086);
				    			finish();
				    		}else{
				    			Toast.makeText(LabelManageActivity.this ,"更新标签失败", Toast.LENGTH_SHORT).show();
				    		}
				    	}
				    }
					@Override
					public void onFailure() {
						
					}
				});
			}
		});
		dialog.setOnCancelListener(new MyDialog.OnCancle_layListener() {

			public void onCancel() {
				finish();
				LabelManageActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
    }
}
