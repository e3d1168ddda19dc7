/*
 * Builds address autocomplete suggestions as the user types into the owning activity's address
 * box. Each text change rebuilds the suggestion list and installs a fresh adapter on addressInput.
 * It also writes localPart, domain and matchedDomains back onto the activity.
 */
package cn.oa.android.app.email;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * 联想提示
 */
class EmailSettingActivity3$1 implements TextWatcher {
    final EmailSettingActivity3 activity;

    EmailSettingActivity3$1(EmailSettingActivity3 activity) {
        this.activity=activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text leaves the previous adapter in place; nothing is rebuilt.
        if(s.length()>0){
            String str = s.toString();
            int at = str.indexOf("@");
            // With an '@', the part after it filters the supported domains by substring: 'tom@q'
            // gives localPart 'tom' and domain 'q', and there is one suggestion 'tom@d' for each
            // supported domain d that contains 'q'.
            if(at>=0){
                this.activity.localPart = str.substring(0, at);
                activity.domain = str.substring(at+1);

                ArrayList<String> ls = new ArrayList<String>();
                String[] domains = EmailData.supportedDomains;
                int i;
                for(i=0;i<domains.length;i++){
                    if(domains[i].indexOf(activity.domain)>=0){
                        ls.add(domains[i]);
                    }
                }
                activity.matchedDomains = ls;

                String[] suggestions = new String[activity.matchedDomains.size()];
                for(int i2=0;i2<suggestions.length;i2++){
                    suggestions[i2] = activity.localPart+ "@" + activity.matchedDomains.get(i2);
                }
                activity.suggestionAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, suggestions);
                activity.addressInput.setAdapter(activity.suggestionAdapter);
            }else{
                // Without an '@', the whole text is paired with every entry of domainList, so the
                // activity must fill domainList before this watcher is registered.
                String[] suggestions = new String[activity.domainList.size()];
                for(int i=0;i<suggestions.length;i++){
                    suggestions[i] = s+ "@" + activity.domainList.get(i);
                }
                activity.suggestionAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, suggestions);
                activity.addressInput.setAdapter(activity.suggestionAdapter);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
};
