/*
 * Screen for picking task types. onCreate creates an empty group shared with the adapter, reads
 * the caller's comma-joined preselection from "mHasCheckTypes", wires the header and row
 * listeners, and requests the list with a callback that replaces the group. Row taps flip checked
 * flags and set hasChanges. Confirming, from the header or from the dialog, joins the checked
 * names and ids and returns them. Back with changes opens the dialog first.
 */
package cn.oa.android.app.tasksmanage;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.TaskTypeInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyDialog;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

public class TaskTypesActivity extends BaseActivity {
    private ListView listView;
    private DetailHeadView headView;
    private MyDialog confirmDialog;
    RelativeLayout emptyLayout;
    /**
     * Shared by reference with the adapter. The load callback replaces it, and the handlers read
     * checked flags from it.
     */
    Group<TaskTypeInfo> taskTypes;
    TaskTypesActivity$MyAdapter adapter;
    /**
     * Holds comma-suffixed names built only during confirm. Each row tap clears this list and
     * checkedIds.
     */
    List<String> checkedNames;
    List<String> checkedIds;
    /**
     * The joined result strings start empty, and the confirm handlers append to them.
     */
    String typeNames = "";
    String typeIds = "";
    /**
     * Comma-joined names from the caller, which may be null. The adapter matches them to pre-tick
     * rows.
     */
    String preselectedTypes;
    boolean preselectEnabled = false;
    private Context context;
    /**
     * Page size sent with the task-type request.
     */
    private int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MobileProbe calls are made only on SDK levels above 7.
        if(Build.VERSION.SDK_INT > 7) {
            MobileProbe.onCreate(this);
        }
        // Window features have to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_types);
        confirmDialog = new MyDialog();
        taskTypes = new Group<TaskTypeInfo>();
        checkedNames = new ArrayList<String>();
        checkedIds = new ArrayList<String>();
        context = this;
        preselectEnabled = true;
        listView = (ListView) findViewById(R.id.personal_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty);

        headView = (DetailHeadView) findViewById(R.id.top_head);
        headView.clearReplyIcon();
        headView.setReplyText("确定");
        preselectEnabled = true;
        preselectedTypes = getIntent().getStringExtra("mHasCheckTypes");
        // The adapter receives the same group object, so rows and handlers stay in sync until the
        // load callback swaps it.
        adapter = new TaskTypesActivity$MyAdapter(this, taskTypes, context);
        listView.setAdapter(adapter);

        //确定
        headView.setCommentClickListener(new TaskTypesActivity$1(this));
        //返回
        headView.setBackClickListener(new TaskTypesActivity$2(this));
        listView.setOnItemClickListener(new TaskTypesActivity$3(this));
        // 加载任务类型列表
        app.getAfinalClient().getParamList(app.getUserNo(),
                app.getEnterpriseNo(), pageSize, new TaskTypesActivity$6(this));
    }
    /**
     * New confirm and cancel listeners are registered on the same dialog every time it is shown.
     */
    final void showConfirmDialog() {
        confirmDialog.showConfirm(TaskTypesActivity.this, "提示", "是否设置任务类型？",
                "确定", "取消");
        // 确定按钮时执行的操作
        confirmDialog.setOnConfirmListener(new TaskTypesActivity$4(this));
        confirmDialog.setOnCancelListener(new TaskTypesActivity$5(this));
    }
    /**
     * Set by a row tap. It decides whether back and the header back button ask for confirmation or
     * just finish.
     */
    boolean hasChanges = false;


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // When there are changes the back key is consumed by returning true, so the default finish
        // does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && hasChanges) {
            showConfirmDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume(); 
        if(Build.VERSION.SDK_INT > 7) {
            MobileProbe.onResume(this);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause(); 
        if(Build.VERSION.SDK_INT > 7) {
            MobileProbe.onPause(this);
        }
    }
}
