/*
 * Hosts a three-tab attendance screen whose header's right button does a different job per tab: on
 * the first tab it asks the shown fragment to refresh, on the second it opens a month/date popup,
 * and on the third a five-item menu. Picking a month builds a "year-MM" string, passes it to the
 * current fragment through onTitleChanged and retitles the header. Picking a day builds a date
 * string and starts a search activity with request code 6. The searchPending flag is set when such
 * an activity starts and cleared only when a result for code 6 comes back, so a second date pick
 * in between does nothing. On the third tab, month and date queries are refused with a toast until
 * setConfigured(true) has been called.
 */
package cn.oa.android.app.check;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Toast;

import cn.oa.android.api.types.Navigation;
import cn.oa.android.app.NewBaseTabActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyPopupWindow;
import cn.oa.android.app.widget.TabBottomListener;
import cn.oa.android.util.StringFormat;
import cn.oa.android.wheelview.DatePickWheelDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 签到签退列表
 */
public class CheckInActivity extends NewBaseTabActivity {

    /**
     * Menu for the third tab; it is built on the first press of the header button and reused
     * afterwards, so its item listener is attached only once.
     */
    MyPopupWindow menuPopup;
    /**
     * Month/date popup for the second tab, built lazily by showPopupWindow and reused.
     */
    MyPopupWindow dateTypePopup;
    /**
     * Index of the selected tab, 0 to 2; it starts at 0 to match switchTo(0) in onCreate, is
     * updated by the tab listener, and every header action branches on it.
     */
    int currentTab;
    /**
     * Most recently built month picker. The confirm and cancel listeners read this field rather
     * than a local, which works because they run only after the builder's result has been stored
     * here. Each month pick replaces it.
     */
    DatePickWheelDialog datePickDialog;
    /**
     * 是否查询中，防止一次响应两次点击
     */
    public boolean searchPending;
    /**
     * 是否已配置
     */
    boolean configured;

    /**
     * Only read and written through getBusy and setBusy.
     */
    private boolean busy;

    /**
     * Dispatches the header's right button on currentTab: tab 0 refreshes, tab 1 shows the
     * month/date popup, and any other tab opens the larger menu.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (currentTab == 0) {
                // On the first tab the button reads "刷新", and the press is forwarded to the
                // fragment as onPageSelected(0).
                getFragment(currentTab).onPageSelected(0);
            } else if (currentTab == 1) {
                showPopupWindow(v);
            } else {
                // Created on first use only; later presses reuse the same popup and listener.
                if (menuPopup == null) {
                    menuPopup = new MyPopupWindow();
                    menuPopup.create(CheckInActivity.this, new String[]{"选择月份", "选择日期", "搜索下属", "设置关注的下属",
                            "设置关注的班别"}, 200);
                    menuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            menuPopup.dismiss();
                            // Positions 0 and 1 are handled here; positions 2 to 4 fall through to
                            // the fragment below with the same index.
                            if (position == 0) {
                                boolean canQuery = true;
                                // Without configuration the query is refused with a toast and no
                                // picker opens.
                                if (!configured) {
                                    Toast.makeText(CheckInActivity.this, "请先设置关注下属和班次,再进行查询", Toast.LENGTH_SHORT).show();
                                    canQuery = false;
                                }
                                if (canQuery) {
                                    datePickDialog = new DatePickWheelDialog.Builder(CheckInActivity.this)
                                            .setPositiveButton("确定", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    datePickDialog.dismiss();
                                                    DecimalFormat df = new DecimalFormat("00");
                                                    Calendar calendar = datePickDialog.getDate();
                                                    int year = calendar.get(Calendar.YEAR);
                                                    int month = calendar.get(Calendar.MONTH);
                                                    // Calendar.MONTH is zero-based, so one is added and
                                                    // the result is padded to two digits: month index 2
                                                    // in year Y gives "Y-03".
                                                    String yearMonth = year + "-" + df.format(month + 1);
                                                    getFragment(currentTab).onTitleChanged(yearMonth);
                                                    // Tab 1 gets the padded month plus the records
                                                    // string; otherwise the last two characters of
                                                    // yearMonth, the padded month such as "03", are
                                                    // followed by 月 and the collect string.
                                                    if (currentTab == 1) {
                                                        headView.setTitleText(df.format(month + 1)
                                                                + getResources().getString(R.string.check_month_records));
                                                    } else {
                                                        headView.setTitleText(yearMonth.substring(yearMonth.length() - 2) + "月"
                                                                + getResources().getString(R.string.check_month_collect));
                                                    }

                                                }
                                            }).setTitle("请选择月份").setNegativeButton("取消", new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    datePickDialog.dismiss();
                                                }
                                            }).create();
                                    // Hides the day column so only year and month are chosen.
                                    datePickDialog.hideDay();
                                    datePickDialog.show();
                                }
                            } else if (position == 1) {
                                // 选择日期
                                boolean canQuery = true;
                                if (!configured) {
                                    Toast.makeText(CheckInActivity.this, "请先设置关注下属和班次,再进行查询", Toast.LENGTH_SHORT).show();
                                    canQuery = false;
                                }
                                if (canQuery) {
                                    // The picker starts on today's date.
                                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                                    new DatePickerDialog(CheckInActivity.this, new DatePickerDialog.OnDateSetListener() {

                                        @Override
                                        public void onDateSet(DatePicker view, int year, int month, int day) {
                                            // Drops the pick while an earlier search started here
                                            // has not yet returned a result, which stops one tap
                                            // launching two searches.
                                            if (!searchPending) {
                                                // The callback's month is zero-based too, so one is
                                                // added before formatting; the result has the form
                                                // year-month-day.
                                                String text = year + "-" + StringFormat.format(month + 1) + "-"
                                                        + StringFormat.format(day);
                                                Intent intent = new Intent();
                                                // Tab 1 opens the record search; any other tab opens
                                                // the collect detail screen.
                                                if (currentTab == 1) {
                                                    intent.setClass(CheckInActivity.this, SearchCheckRecorderActivity.class);
                                                } else {
                                                    intent.setClass(CheckInActivity.this, CheckDetailCollectActivity.class);
                                                }
                                                intent.putExtra("date", text);
                                                // Request code 6 is what onActivityResult checks to
                                                // clear searchPending; changing it here means
                                                // changing it there.
                                                startActivityForResult(intent, 6);
                                                // Set after the launch and stays true until
                                                // onActivityResult sees code 6.
                                                searchPending = true;
                                            }
                                        }
                                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                                            .get(Calendar.DAY_OF_MONTH)).show();
                                }
                            } else {
                                // The remaining items go to the current fragment as onPageSelected
                                // with the item's position.
                                getFragment(currentTab).onPageSelected(position);
                            }
                        }
                    });
                }
                menuPopup.toggle(v);
            }
        }

    };

    /**
     * 设置头部标题
     */
    public final void showHeaderTitle(String text) {
        headView.setTitleText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The right button starts as "刷新" because the first tab is the initial one.
        headView.showRightButton();
        headView.setRightButtonClickListener(actionClickListener);
        headView.setRightText("刷新");
        // Navigation entries and the fragment classes in tab are matched by index, so both lists
        // must keep the same order.
        List<Navigation> navigations = new ArrayList<Navigation>();
        navigations.add(new Navigation("today", "签到签退"));
        navigations.add(new Navigation("list", "我的考勤"));
        navigations.add(new Navigation("colleague", "下属考勤"));
        lockTitle();
        Class<?>[] tab = {CheckInListFragment.class, CheckRecorderFragment.class, CheckCollegueFragment.class};

        tabLayout.setTabBottomListener(new TabBottomListener() {
            @Override
            public final void onTabSelected(int position) {
                // Switches the fragment before currentTab changes. The header then shows refresh
                // text for tab 0, and a menu icon with no text for the others.
                switchTo(position);
                currentTab = position;
                if (position == 0) {
                    headView.setRightText("刷新");
                    headView.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    headView.setRightText("");
                    headView.getRightTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.check_menu_icon, 0, 0, 0);
                }
            }
        });
        // Tab 0 is the initial selection, matching currentTab's default value.
        setNavigation(navigations, 0, tab);
        switchTo(0);
    }

    /**
     * Popup for the second tab; unlike the third tab's menu, it offers no subordinate settings and
     * does not check configured before querying.
     */
    final void showPopupWindow(View v) {
        if (dateTypePopup == null) {
            dateTypePopup = new MyPopupWindow();
            dateTypePopup.create(this, new String[]{"选择月份", "选择日期"});
            dateTypePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dateTypePopup.dismiss();
                    // Same month flow as the menu: the padded year-month goes to onTitleChanged,
                    // and for tab 1 the header is retitled with the records string.
                    if (position == 0) {
                        datePickDialog = new DatePickWheelDialog.Builder(CheckInActivity.this)
                                .setPositiveButton("确定", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        datePickDialog.dismiss();
                                        DecimalFormat df = new DecimalFormat("00");
                                        Calendar calendar = datePickDialog.getDate();
                                        int year = calendar.get(Calendar.YEAR);
                                        int month = calendar.get(Calendar.MONTH);
                                        String yearMonth = year + "-" + df.format(month + 1);
                                        getFragment(currentTab).onTitleChanged(yearMonth);
                                        if (currentTab == 1) {
                                            headView.setTitleText(df.format(month + 1) + getResources().getString(R.string.check_month_records));
                                        } else {
                                            headView.setTitleText(yearMonth.substring(yearMonth.length() - 2) + "月"
                                                    + getResources().getString(R.string.check_month_collect));
                                        }

                                    }
                                }).setTitle("请选择月份").setNegativeButton("取消", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        datePickDialog.dismiss();
                                    }
                                }).create();
                        datePickDialog.hideDay();
                        datePickDialog.show();
                    } else {
                        // The date flow mirrors the menu's: it starts on today, allows one pick
                        // per pending search, and uses request code 6.
                        Calendar calendar = Calendar.getInstance(Locale.CHINA);
                        new DatePickerDialog(CheckInActivity.this, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                if (!searchPending) {
                                    String text = year + "-" + StringFormat.format(month + 1) + "-"
                                            + StringFormat.format(day);
                                    Intent intent = new Intent();
                                    if (currentTab == 1) {
                                        intent.setClass(CheckInActivity.this, SearchCheckRecorderActivity.class);
                                    } else {
                                        intent.setClass(CheckInActivity.this, CheckDetailCollectActivity.class);
                                    }
                                    intent.putExtra("date", text);
                                    startActivityForResult(intent, 6);
                                    searchPending = true;
                                }
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                                .get(Calendar.DAY_OF_MONTH)).show();
                    }
                }
            });
        }
        dateTypePopup.toggle(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 6 clears the flag, whatever resultCode is, so a cancelled search also unlocks
        // picking again.
        if (requestCode == 6) {
            searchPending = false;
        }
    }

    /**
     * Gates month and date queries from the third tab's menu; the flag is false by default, so
     * those queries are refused until this is called with true.
     */
    public final void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public final boolean getBusy() {
        return busy;
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

}
