/*
 * Holds the child views found in an inflated row, so getView can reuse them through the row's tag
 * instead of calling findViewById again. Header rows fill only the date, week, duty name and
 * footer fields; content rows fill the rest.
 */
package cn.oa.android.app.check;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.FlowLayout;
import cn.oa.android.app.widget.HeadImageView;

final class CheckRecordListAdapter$ViewHodler {
    FlowLayout picLayout;
    TextView nameView;        //顶部
    TextView dateView;
    TextView dutyNameView;
    TextView weekView;

    TextView addressView;    // 中部内容
    TextView distanceView;
    TextView remarkView;
    View clickView;
    ImageView iconView;
    LinearLayout contentLayout;
    LinearLayout addressLayout;
    View dividerView;
    HeadImageView avatarView;// 中部
    TextView statusView;
    TextView emptyView;

    TextView footerView;

    final CheckRecordListAdapter adapter;

    CheckRecordListAdapter$ViewHodler(CheckRecordListAdapter adapter) {
        this.adapter = adapter;
    }
}
