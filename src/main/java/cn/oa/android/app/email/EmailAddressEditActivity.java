/*
 * Lets the user edit one mail account's address, password, nickname and server settings and save
 * it only after both mail servers answer. The save button's listener validates the form and builds
 * a fresh EmailAddressInfo, then starts a Check task in receive mode. That task's onPostExecute
 * starts a second Check in send mode, and only that second task writes the record through
 * EmailDBOperation and closes the screen. Both tasks share the activity's checkProgress dialog.
 * EditFocus only swaps field backgrounds as focus moves.
 */
package cn.oa.android.app.email;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.types.EmailAddressInfo;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;

import com.cnzz.mobile.android.sdk.MobileProbe;

/**
 * Edits the account in EmailData.secondAddress. Saving checks the receive server first, then the
 * send server, and writes to the database only after both checks succeed.
 */
public class EmailAddressEditActivity extends BaseActivity
{
  EditText addressEdit;
  EditText passwordEdit;
  EditText nicknameEdit;
  EditText popServerEdit;
  EditText smtpServerEdit;
  TextView popPortText;
  TextView smtpPortText;
  /**
   * Record being edited; when EmailData.secondAddress is null, the form keeps its layout defaults
   * and the saved record gets no type.
   */
  EmailAddressInfo addressInfo;
  /**
   * Created by the first Check's onPreExecute and kept on the activity, so the send-mode check
   * reuses the same dialog.
   */
  ProgressDialog checkProgress;
  private Button saveButton;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // MobileProbe calls run only above API level 7; onResume and onPause use the same guard.
    if (Build.VERSION.SDK_INT > 7)
      MobileProbe.onCreate(this);
    setContentView(R.layout.email_addressedit);
    overridePendingTransition(R.anim.in_from_right, R.anim.rights_exit);
    LinearLayout hlayout = (LinearLayout)findViewById(R.id.email_addressedit_head_linearlayout);
    hlayout.setBackgroundResource(Skin.headBackground);
    DetailHeadView headView = (DetailHeadView)findViewById(R.id.detail_head_view);
    // Read once here, so reassigning EmailData.secondAddress later does not change which record
    // this screen edits.
    this.addressInfo = EmailData.secondAddress;
    headView.setRightText("编辑邮箱");
    headView.hideCommentLayout();
    this.addressEdit = ((EditText)findViewById(R.id.email_addressedit_address_edittext));
    this.passwordEdit = ((EditText)findViewById(R.id.email_addressedit_password_edittext));
    this.nicknameEdit = ((EditText)findViewById(R.id.email_addressedit_nickname_edittext));
    this.popServerEdit = ((EditText)findViewById(R.id.email_addressedit_popserver_edittext));
    this.smtpServerEdit = ((EditText)findViewById(R.id.email_addressedit_smtpserver_edittext));
    this.popPortText = ((TextView)findViewById(R.id.email_addressedit_popport_text));
    this.smtpPortText = ((TextView)findViewById(R.id.email_addressedit_smtpport_text));
    TextView label_addreess = (TextView)findViewById(R.id.email_addressedit_address);
    TextView label_pop = (TextView)findViewById(R.id.email_addressedit_popserver);
    TextView label_smtp = (TextView)findViewById(R.id.email_addressedit_smtpserver);
    label_addreess.setTextSize(Skin.textSize);
    label_pop.setTextSize(Skin.textSize);
    label_smtp.setTextSize(Skin.textSize);
    if (this.addressInfo != null)
    {
      this.addressEdit.setText(this.addressInfo.getAdress());
      this.passwordEdit.setText(this.addressInfo.getPassword());
      this.nicknameEdit.setText(this.addressInfo.getNickname());
      this.popServerEdit.setText(this.addressInfo.getPopserver());
      this.smtpServerEdit.setText(this.addressInfo.getSmtpserver());
      this.popPortText.setText(this.addressInfo.getPopport());
      this.smtpPortText.setText(this.addressInfo.getSmtpport());
    }
    // One listener instance serves every field; addressEdit is not given it, so its background
    // never changes on focus.
    EditFocus editFocus = new EditFocus();
    this.passwordEdit.setOnFocusChangeListener(editFocus);
    this.nicknameEdit.setOnFocusChangeListener(editFocus);
    this.popServerEdit.setOnFocusChangeListener(editFocus);
    this.smtpServerEdit.setOnFocusChangeListener(editFocus);
    this.popPortText.setOnFocusChangeListener(editFocus);
    this.smtpPortText.setOnFocusChangeListener(editFocus);
    LinearLayout barLayout = (LinearLayout)findViewById(R.id.email_addressedit_button_barlayout);
    barLayout.setBackgroundResource(Skin.bottomBarBackground);
    this.saveButton = ((Button)findViewById(R.id.email_addressedit_save_button));
    this.saveButton.setTextColor(Skin.buttonTextColor);
    this.saveButton.setBackgroundResource(Skin.buttonBackground);
    this.saveButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        String address = EmailAddressEditActivity.this.addressEdit.getText().toString();
        String password = EmailAddressEditActivity.this.passwordEdit.getText().toString();
        String nickname = EmailAddressEditActivity.this.nicknameEdit.getText().toString();
        String popserver = EmailAddressEditActivity.this.popServerEdit.getText().toString();
        String popport = EmailAddressEditActivity.this.popPortText.getText().toString();
        String smtpserver = EmailAddressEditActivity.this.smtpServerEdit.getText().toString();
        String smtpport = EmailAddressEditActivity.this.smtpPortText.getText().toString();
        // Password is checked first, then the server and port fields in screen order. The first
        // empty one shows its toast and stops the save. Ports are only checked for being
        // non-empty; address and nickname are not checked.
        if ((password != null) && (!password.equals("")))
        {
          if (popserver.equals(""))
          {
            Toast.makeText(EmailAddressEditActivity.this, "请填写接收服务器地址", Toast.LENGTH_SHORT).show();
            return;
          }
          if (popport.equals(""))
          {
            Toast.makeText(EmailAddressEditActivity.this, "请填写接收服务器端口", Toast.LENGTH_SHORT).show();
            return;
          }
          if (smtpserver.equals(""))
          {
            Toast.makeText(EmailAddressEditActivity.this, "请填写发送服务器地址", Toast.LENGTH_SHORT).show();
            return;
          }
          if (smtpport.equals(""))
          {
            Toast.makeText(EmailAddressEditActivity.this, "请填写发送服务器端口", Toast.LENGTH_SHORT).show();
            return;
          }
          // The account type comes from the edited record when there is one; every other field comes from the form.
          EmailAddressInfo info = new EmailAddressInfo();
          if (EmailAddressEditActivity.this.addressInfo != null)
            info.setType(EmailAddressEditActivity.this.addressInfo.getType());
          info.setAdress(address);
          info.setPassword(password);
          info.setNickname(nickname);
          info.setPopserver(popserver);
          info.setPopport(popport);
          info.setSmtpserver(smtpserver);
          info.setSmtpport(smtpport);
          // the check task saves the account and closes the screen once both servers are verified
          new EmailAddressEditActivity.Check(EmailAddressEditActivity.this, info, 1).execute();
        }
        else
        {
          // Password is checked before anything else, so an empty password together with an empty
          // receive server shows only this toast.
          Toast.makeText(EmailAddressEditActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  protected void onResume()
  {
    super.onResume();
    if (Build.VERSION.SDK_INT > 7)
      MobileProbe.onResume(this);
  }

  protected void onPause()
  {
    super.onPause();
    if (Build.VERSION.SDK_INT > 7)
      MobileProbe.onPause(this);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // finish() comes before overridePendingTransition so the slide-out
    // animation applies to this exit.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      finish();
      overridePendingTransition(R.anim.in_from_left, R.anim.lefts_exit);
    }
    return super.onKeyDown(keyCode, event);
  }

  class EditFocus
    implements View.OnFocusChangeListener
  {
    EditFocus()
    {
    }

    /**
     * Clearing with setBackgroundDrawable(null) removes the background entirely rather than
     * restoring the one from the layout.
     */
    public void onFocusChange(View view, boolean hasFocus)
    {
      if (hasFocus)
        view.setBackgroundResource(R.drawable.email_edittext_selected);
      else
        view.setBackgroundDrawable(null);
    }
  }

  class Check extends AsyncTask<Void, Void, Integer>
  {
    /**
     * Held so the callbacks can reach the shared dialog, show toasts and finish this screen; the
     * chained task is handed the same activity.
     */
    EmailAddressEditActivity activity;
    EmailAddressInfo info;
    /**
     * 1 checks the receive server and 2 the send server; any other value makes doInBackground
     * return 0, and onPostExecute then shows no toast because neither mode branch matches.
     */
    int mode;

    public Check(EmailAddressEditActivity activity, EmailAddressInfo info, int mode)
    {
      this.activity = activity;
      this.info = info;
      this.mode = mode;
    }

    protected Integer doInBackground(Void[] params)
    {
      // Runs off the UI thread; onPostExecute reads 1 as success, 2 as bad credentials and any
      // other value as a connection failure.
      int result = 0;
      if (this.mode == 1)
        result = EmailData.checkreceive(this.info);
      else if (this.mode == 2)
        result = EmailData.checksend(this.info);
      return result;
    }

    protected void onCancelled()
    {
      super.onCancelled();
      // A dismiss that throws IllegalArgumentException is ignored, so a dialog whose window is
      // already gone does not crash the callback.
      try
      {
        this.activity.checkProgress.dismiss();
      }
      catch (IllegalArgumentException e)
      {
      }
    }

    protected void onPostExecute(Integer result)
    {
      // When the screen is already closing nothing happens: the dialog is not dismissed, no toast
      // shows and nothing is saved.
      if (!this.activity.isFinishing())
      {
        try
        {
          this.activity.checkProgress.dismiss();
        }
        catch (IllegalArgumentException e)
        {
        }
        // For example, mode 1 returning 1 starts mode 2. If that task returns 0, the send-server
        // toast shows and nothing is saved, even though the receive server passed.
        if (result == 2)
          Toast.makeText(this.activity, "账号或密码错误", Toast.LENGTH_SHORT).show();
        else if (result == 1)
        {
          // receive server verified: go on with the send server; both verified: save
          if (this.mode == 1)
          {
            // The chained task finds checkProgress already set, so it reuses the same dialog and
            // only changes its message.
            new EmailAddressEditActivity.Check(this.activity, this.info, 2).execute();
          }
          else
          {
            MainApp app = (MainApp)this.activity.getApplication();
            EmailDBOperation emailDBOperation = new EmailDBOperation(this.activity);
            // The record is written under the logged-in user's number taken from MainApp.
            emailDBOperation.updateAddress(app.getUserNo(), this.info);
            // Result code 100 is the value EmailAddressTabActivity's onActivityResult treats as an
            // account change.
            this.activity.setResult(100);
            this.activity.finish();
          }
        }
        else if (this.mode == 1)
          Toast.makeText(this.activity, "无法连接接收服务器", Toast.LENGTH_SHORT).show();
        else if (this.mode == 2)
          Toast.makeText(this.activity, "无法连接发送服务器", Toast.LENGTH_SHORT).show();
      }
    }

    protected void onPreExecute()
    {
      super.onPreExecute();
      if (this.activity.checkProgress == null)
      {
        ProgressDialog dialog = new ProgressDialog(this.activity);
        dialog.setIndeterminate(true);
        // Cancelable, so the back key dismisses the dialog; no cancel listener is set, so the task
        // keeps running and its onPostExecute still fires.
        dialog.setCancelable(true);
        this.activity.checkProgress = dialog;
      }
      // Any mode other than 1 gets the send-server message.
      if (this.mode == 1)
        this.activity.checkProgress.setMessage("正在验证接收服务器");
      else
        this.activity.checkProgress.setMessage("正在验证发送服务器");
      this.activity.checkProgress.show();
    }
  }
}
