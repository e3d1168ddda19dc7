/*
 * Validates the quick-setup form when the setting button is tapped. If every check passes, it
 * builds a POP3 account description from server lookups and starts the two-stage Check task. Each
 * failure stops at the first failing check and shows a toast.
 */
package cn.oa.android.app.email;

import android.view.View;
import android.widget.Toast;

import cn.oa.android.api.types.EmailAddressInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class EmailSettingActivity3$3 implements View.OnClickListener{
        final EmailSettingActivity3 activity;

        EmailSettingActivity3$3(EmailSettingActivity3 activity) {
            this.activity=activity;
        }

        @Override
        public void onClick(View v) {
            String address = activity.addressInput.getText().toString();
            String password = activity.passwordInput.getText().toString();
            // Duplicates are rejected before any format check, by looking the address up for the
            // current user in the local email database.
            if(activity.dbOperation.hasAddress(activity.mainApp.getUserNo(), address)){
                Toast.makeText(activity, "您已经添加过该邮箱地址了",Toast.LENGTH_SHORT).show();
            }else{
                Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
                Matcher m = p.matcher(address);
                if(address.equals("")){
                    Toast.makeText(activity, "请填写邮箱地址", Toast.LENGTH_SHORT).show();
                }else if(!m.matches()){
                    Toast.makeText(activity, "邮箱地址不合法", Toast.LENGTH_SHORT).show();
                }else if(password==null||password.equals("")){
                    Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
                }else if(EmailData.getSMTPserver(address).equals("")||EmailData.getPOPserver(address).equals("")){
                    Toast.makeText(activity, "快速设置暂不支持该类邮箱,请尝试手动设置", Toast.LENGTH_SHORT).show();
                }else{
                    //发起验证请求
                    EmailAddressInfo info = new EmailAddressInfo();
                    info.setAdress(address);
                    info.setPassword(password);
                    info.setType("pop3");
                    String smtpserver = EmailData.getSMTPserver(address);
                    info.setSmtpserver(smtpserver);
                    info.setSmtpport(EmailData.getSMTPport(smtpserver));
                    String popserver = EmailData.getPOPserver(address);
                    info.setPopserver(popserver);
                    info.setPopport(EmailData.getPOP3port(popserver));
                    info.setNickname(activity.mainApp.getUserInfo().getUserName());
                    // Type 1 checks receiving first; Check starts the sending check itself when
                    // that succeeds.
                    new EmailSettingActivity3$Check(activity,info, 1).execute();
                }
            }
        }
    }
