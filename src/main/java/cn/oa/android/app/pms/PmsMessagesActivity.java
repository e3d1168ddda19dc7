/*
 * Hosts the inbox, outbox and drafts tabs, each a PmsListFragment told apart by its action
 * argument, plus a compose button when the user may create mail. On creation it checks the stored
 * push messages. With exactly one unread and no "notFromNotify" extra it opens that message's
 * detail if one is found; in other unread cases it just clears them. Opening and clearing both
 * delete the stored messages and update the notification. Fragments call markChanged, and the
 * tally is returned as the result code when the user leaves. Result codes from child screens then
 * choose which tab to show or reload.
 */
package cn.oa.android.app.pms;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.api.types.pushMessageInfo;
import cn.oa.android.app.AppModule;
import cn.oa.android.app.AppModule.Module;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.NewBaseTabActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.UserPermission;
import cn.oa.android.app.widget.TabBottomListener;
import cn.oa.android.offline.savedata.PushMessageInfoDao;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

public class PmsMessagesActivity extends NewBaseTabActivity {

    /**
     * Incremented once for each inbox row marked read, and returned as this activity's result
     * code.
     */
    int changeCount;
    PushMessageInfoDao dao;
    MainApp app;
    int currentTab;
    /**
     * Set to this activity on each resume and never cleared here.
     */
    public static Context instance;

    public final void markChanged() {
        changeCount = changeCount + 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentTab still holds its default 0 here because it is first assigned below, so this
        // check passes on every creation.
        if (currentTab == 0) {
            if (null == dao) {
                dao = new PushMessageInfoDao(this);
            }
            if (null == app) {
                app = (MainApp) getApplication();
            }
            int unReadCount = dao.countMessages(app.getUserNo(), true, app.getEnterpriseNo());
            if (unReadCount > 0) {
                Intent intent = getIntent();
                // Exactly one unread message, on a launch without the "notFromNotify" extra, opens
                // its detail directly.
                if (unReadCount == 1 && !intent.hasExtra("notFromNotify")) {
                    pushMessageInfo info = dao.findPmsMessage(app.getUserNo(), app.getEnterpriseNo());
                    if (null != info) {
                        Intent detailIntent = new Intent(this, PmsDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", info.getId());
                        // currentTab is 0 here, so the detail opens in inbox mode.
                        bundle.putInt("action", currentTab);
                        detailIntent.putExtras(bundle);
                        // Request code 668 is handled in onActivityResult by reloading the current
                        // tab.
                        startActivityForResult(detailIntent, 668);
                        overridePendingTransition(R.anim.rigth_to_left_in, R.anim.rigth_to_left_out);
                        dao.deleteMessages(app.getUserNo(), app.getEnterpriseNo(), 1);
                        app.showNotification(0, false, true);
                    }
                } else {
                    dao.deleteMessages(app.getUserNo(), app.getEnterpriseNo(), 1);
                    app.showNotification(0, false, true);
                }
            }
        }

        List<Navigation> navigations = new ArrayList<>();
        navigations.add(new Navigation("inbox", "收件箱"));
        navigations.add(new Navigation("outbox", "发件箱"));
        navigations.add(new Navigation("draftsbox", "草稿箱"));

        // The same fragment class serves all three tabs; the fragment reads its box from the
        // "action" argument.
        Class<?>[] classes = new Class<?>[] {
                PmsListFragment.class, PmsListFragment.class,
                PmsListFragment.class
        };
        currentTab = 0;

        tabLayout.setTabBottomListener(new TabBottomListener() {

            @Override
            public final void onTabSelected(int index) {
                // currentTab is updated before switching so that later code sees the newly chosen
                // tab.
                currentTab = index;
                switchTo(index);
            }
        });

        setNavigation(navigations, currentTab, classes);
        switchTo(currentTab);
        // Without create permission the compose header is hidden instead.
        if (UserPermission.hasCreatePermission(this, Module.INTERNAL_MAIL)) {
            updateHead(R.string.write_pms, R.drawable.send, 1);
            openDetail(this, SentPmsActivity.class);
        } else {
            headView.hideCommentLayout();
        }

        headView.setBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the read-mark tally as the result; e.g. opening two unread inbox messages
                // returns 2. The back key below does the same.
                setResult(changeCount);
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            }
        });
        AppModule.setCurrentModule(Module.INTERNAL_MAIL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(changeCount);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics probe is called only on API levels above 7.
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onResume(this);
        }
        PmsMessagesActivity.instance = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onPause(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These checks are independent, not else-if, so one result can trigger several of them;
        // e.g. request 668 with result 999 selects tab 2 and then reloads.
        if (requestCode == 100 && resultCode == 99) {
            autoStart = true;
            selectTab(1, 0);
        }

        if (resultCode == 999) {
            autoStart = true;
            selectTab(2, 0);
        }

        // Result 199, or any return from the detail opened at creation, reloads the tab currently
        // shown.
        if (resultCode == 199 || requestCode == 668) {
            autoStart = true;
            reloadCurrent();
        }

        if (resultCode == 299) {
            autoStart = true;
            selectTab(2, 0);
        }

        if (resultCode == 888) {
            autoStart = true;
            selectTab(1, 0);
        }
    }
}
