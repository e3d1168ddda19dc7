/*
 * Asks the user to confirm deleting the current plan, then sends a delete request for a record of
 * kind "plan" with the activity's planId. The request's callbacks show a progress dialog kept on
 * the activity when the request starts and dismiss it when a result arrives. They then report
 * failure or success with a toast. On success the activity is finished with result code 199.
 */
package cn.oa.android.app.plan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import cn.oa.android.api.HttpCallBack;
import cn.oa.android.api.types.ResultInfo;

public class PlanDetailActivity$delPlanOnClickListener implements View.OnClickListener {
    /**
     * The activity whose app client, planId, deleteProgress field and finishing state the dialog
     * and request callbacks read and change.
     */
    final PlanDetailActivity planActivity;

    public PlanDetailActivity$delPlanOnClickListener(PlanDetailActivity planActivity) {
        this.planActivity = planActivity;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.planActivity);
        builder.setMessage("确认删除吗？").setTitle("提示").setNegativeButton("取消",
                new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(

                        "删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the current user and enterprise numbers from the application
                        // object, and sends the plan id as a string.
                        PlanDetailActivity$delPlanOnClickListener.this.planActivity.app.getAfinalClient().deleteSysRecord(PlanDetailActivity$delPlanOnClickListener.this.planActivity.app.getUserNo(), PlanDetailActivity$delPlanOnClickListener.this.planActivity.app.getEnterpriseNo(), "plan", String.valueOf(PlanDetailActivity$delPlanOnClickListener.this.planActivity.planId), new HttpCallBack() {
                            @Override
                            public final void onResult(Object result, boolean fail, String message) {
                                // A result that arrives after the activity has started finishing
                                // is ignored, so no toast or dialog is touched on a closing
                                // screen.
                                if (!PlanDetailActivity$delPlanOnClickListener.this.planActivity.isFinishing()) {
                                    // Dismissing a dialog whose window is gone throws
                                    // IllegalArgumentException. It is swallowed here so the
                                    // outcome below is still reported.
                                    try {
                                        PlanDetailActivity$delPlanOnClickListener.this.planActivity.deleteProgress.dismiss();
                                    } catch (IllegalArgumentException e) {
                                    }
                                    // There are three outcomes. A request failure shows the server
                                    // message, and a ResultInfo that reports no success shows a
                                    // generic failure toast. Only a successful result closes the
                                    // screen.
                                    if (fail) {
                                        Toast.makeText(PlanDetailActivity$delPlanOnClickListener.this.planActivity, message, Toast.LENGTH_SHORT).show();
                                    } else if (!((ResultInfo) result).isSuccess()) {
                                        Toast.makeText(PlanDetailActivity$delPlanOnClickListener.this.planActivity, "删除失败", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(PlanDetailActivity$delPlanOnClickListener.this.planActivity, "删除成功", Toast.LENGTH_SHORT).show();
                                        PlanDetailActivity$delPlanOnClickListener.this.planActivity.setResult(199);
                                        PlanDetailActivity$delPlanOnClickListener.this.planActivity.finish();
                                    }
                                }
                            }

                            @Override
                            public final void onStart() {
                                // The progress dialog is created once and kept on the activity, so
                                // repeated delete attempts reuse it. The user can cancel it.
                                if (PlanDetailActivity$delPlanOnClickListener.this.planActivity.deleteProgress == null) {
                                    PlanDetailActivity$delPlanOnClickListener.this.planActivity.deleteProgress = new ProgressDialog(PlanDetailActivity$delPlanOnClickListener.this.planActivity);
                                    PlanDetailActivity$delPlanOnClickListener.this.planActivity.deleteProgress.setMessage("数据删除中...");
                                    PlanDetailActivity$delPlanOnClickListener.this.planActivity.deleteProgress.setIndeterminate(true);
                                    PlanDetailActivity$delPlanOnClickListener.this.planActivity.deleteProgress.setCancelable(true);
                                }
                                PlanDetailActivity$delPlanOnClickListener.this.planActivity.deleteProgress.show();
                            }

                            @Override
                            public final void onFailure() {
                            }
                        });
                        // The confirmation closes at once. The outcome of the delete arrives later
                        // through the callbacks above.
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
