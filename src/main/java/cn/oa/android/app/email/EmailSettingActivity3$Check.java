/*
 * Verifies a new account against its mail servers off the UI thread, first receiving (type 1) and
 * then sending (type 2). A type 1 success launches a fresh type 2 task with the same info. A type
 * 2 success saves the account and closes the activity with result 100. Both stages share the
 * activity's single progress dialog.
 */
package cn.oa.android.app.email;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.app.MainApp;

/**
     * 自动配置检查帐号
     * 1-收件箱，2-发件箱
     */
class EmailSettingActivity3$Check extends AsyncTask{
    EmailAddressInfo info;
    int type;//1-收件箱，2-发件箱
    final EmailSettingActivity3 activity;

    public EmailSettingActivity3$Check(EmailSettingActivity3 activity,EmailAddressInfo info, int type) {
        this.activity=activity;
        this.info = info;
        this.type = type;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Stays 0 for any type other than 1 or 2, which onPostExecute treats as a connection
        // failure.
        int rtn=0;
        if(type==1){
            //验证是否能收
            rtn = EmailData.checkreceive(info);
        }else if(type==2){
            //验证是否能发
            rtn = EmailData.checksend(info);
        }
        return rtn;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Dismiss failures are swallowed so the result below is still handled.
        try {
            activity.checkProgress.dismiss();
        } catch (IllegalArgumentException e) {
        }
        // Result 2 means the credentials were rejected, 1 means the stage passed, and any other
        // value means the server could not be reached.
        if((Integer)result==2){
            //帐号或错误密码
            Toast.makeText(activity, "账号或密码错误", Toast.LENGTH_SHORT).show();
        }else if((Integer)result==1){
            //验证通过再验证另一个
            if(type==1){
                new EmailSettingActivity3$Check(activity,info,2).execute();
            }else{
                MainApp app = (MainApp)activity.getApplication();
                // The account is stored only after both stages pass.
                activity.dbOperation.addAddress(app.getUserNo(), info);
                activity.resultCode=100;
                activity.setResult(100);
                activity.finish();
            }
        }else{
            //连接不上
            if(type==1){
                Toast.makeText(activity, "无法连接接收服务器", Toast.LENGTH_SHORT).show();
            }else if(type==2){
                Toast.makeText(activity, "无法连接发送服务器", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        try {
            activity.checkProgress.dismiss();
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created once and reused, so the second stage re-shows the dialog the first
        // stage dismissed, with a new message.
        if (activity.checkProgress == null) {
            activity.checkProgress = new ProgressDialog(activity);
            activity.checkProgress.setIndeterminate(true);
            activity.checkProgress.setCancelable(true);
        }
        if(type==1){
            activity.checkProgress.setMessage("正在验证接收服务器");
        }else{
            activity.checkProgress.setMessage("正在验证发送服务器");
        }
        activity.checkProgress.show();
    }

};
