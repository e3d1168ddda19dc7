/*
 * Hosts the mail account screen: two tabs that both run ChooseEmailActivity, one with action 1 and
 * one with action 2, and each is passed the incoming account count. The TabHost's own tab strip is
 * hidden. MyTabLayout selects tabs by index, and the tab-change listener keeps the header title in
 * step. The header's add button opens EmailSettingActivity. A result code of 100 raises the
 * accountChanged and needRefresh flags, which are exposed through the public accessors.
 */
package cn.oa.android.app.email;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.BaseTabActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.MyTabLayout;
import cn.oa.android.app.widget.TabBottomListener;
import cn.oa.android.util.TabsUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.util.ArrayList;
import java.util.List;

public class EmailAddressTabActivity extends BaseTabActivity
{
  private int accountChanged;
  private int accountCount;
  DetailHeadView headView;
  /**
   * 0 until a child activity returns result 100; getNeedRefresh and setNeedRefresh expose it for
   * polling and resetting.
   */
  private int needRefresh;
  TabHost tabHost;

  public final void setAccountChanged(int accountChanged)
  {
    this.accountChanged = accountChanged;
  }

  public final int getNeedRefresh()
  {
    return this.needRefresh;
  }

  public final void setNeedRefresh(int needRefresh)
  {
    this.needRefresh = needRefresh;
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (Build.VERSION.SDK_INT > 7)
      MobileProbe.onCreate(this);
    // FEATURE_NO_TITLE must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.email_tablayout);
    // Defaults to 0 when the launching intent carries no count; the value is passed unchanged to
    // both tabs.
    this.accountCount = getIntent().getIntExtra("count", 0);
    this.headView = ((DetailHeadView)findViewById(R.id.detail_head_view));
    this.headView.setRightText("所有账户");
    this.headView.clearReplyIcon();
    this.headView.setReplyText("添加");
    this.headView.setCommentClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        Intent intent = new Intent(EmailAddressTabActivity.this, EmailSettingActivity.class);
        // Request code 100; onActivityResult ignores the request code, so any child result of 100
        // counts as a change.
        EmailAddressTabActivity.this.startActivityForResult(intent, 100);
        EmailAddressTabActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.rights_exit);
      }
    });
    // Guards against building the tabs twice on the same instance.
    if (this.tabHost != null)
      throw new IllegalStateException("Trying to intialize already initializd TabHost");
    MyTabLayout ywTabLayout = (MyTabLayout)findViewById(R.id.brower_ywtab_ywbutton);
    ywTabLayout.setVisibility(View.VISIBLE);
    this.tabHost = getTabHost();
    // Tab switching is driven only by MyTabLayout, so the built-in tab widget is hidden.
    this.tabHost.getTabWidget().setVisibility(View.GONE);
    List<Navigation> navs = new ArrayList<Navigation>();
    navs.add(new Navigation("all", "所有账户"));
    navs.add(new Navigation("some", "管理账户"));
    ywTabLayout.setItems(navs, 0);
    ywTabLayout.setTabBottomListener(new TabBottomListener()
    {
      public final void onTabSelected(int idx)
      {
        // The bar's index is used directly as the TabHost index, so the order of navs must match
        // the order of the addTab calls below.
        EmailAddressTabActivity.this.tabHost.setCurrentTab(idx);
      }
    });
    TabsUtil.addTab(this.tabHost, "所有账户", 1, new Intent(this, ChooseEmailActivity.class).putExtra("action", 1).putExtra("count", this.accountCount));
    TabsUtil.addTab(this.tabHost, "管理账户", 2, new Intent(this, ChooseEmailActivity.class).putExtra("action", 2).putExtra("count", this.accountCount));
    this.tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
    {
      public void onTabChanged(String tabId)
      {
        // Any other tab id leaves the header title as it is.
        if (tabId.equals("tab1"))
          EmailAddressTabActivity.this.headView.setRightText("所有账户");
        else if (tabId.equals("tab2"))
          EmailAddressTabActivity.this.headView.setRightText("管理账户");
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

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Any other result code leaves both flags unchanged.
    if (resultCode == 100)
    {
      this.accountChanged = 1;
      this.needRefresh = 1;
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      finish();
      overridePendingTransition(R.anim.in_from_left, R.anim.lefts_exit);
    }
    return super.onKeyDown(keyCode, event);
  }
}
