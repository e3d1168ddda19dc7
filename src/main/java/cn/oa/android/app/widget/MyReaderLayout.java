/*
 * Compound view that shows avatar and name tiles for a list of users and builds a comma-joined
 * name summary. loadUsers resolves ids through ColleagueService. If every user has a name, it
 * calls fillViews directly; otherwise LoadInfoTask fetches the nameless ones and calls fillViews
 * afterwards. setClickTarget makes the tile container open PlanReaderNewActivity. getSelectedNames
 * returns the summary only after fillViews has run.
 */
package cn.oa.android.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.colleague.ColleagueService;
import cn.oa.android.app.plan.PlanReaderNewActivity;
import cn.oa.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MyReaderLayout extends RelativeLayout {
    private LinearLayout container;
    private FinalBitmap bitmap;
    private HeadImageView headImage;
    private TextView nameView, hintView;
    private ImageView arrow;
    private TextView titleView;
    private StringBuilder selectedNames = new StringBuilder();
    private ColleagueService colleagueService;
    /**
     * The count shown in the name summary: the number of parsed ids, or the app's head count in
     * the top-users case.
     */
    private int totalCount;

    Context context;
    Activity activity;
    MainApp app;
    /**
     * Package-private so LoadInfoTask can append fetched users and read missingUserIds.
     */
    Group<UserInfo> users;
    ArrayList<Integer> missingUserIds;

    /**
     * The context must be an Activity whose application is a MainApp, since both are cast here.
     */
    public MyReaderLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.activity = (Activity) context;
        colleagueService = new ColleagueService(context);
        app = (MainApp) activity.getApplication();
        bitmap = FinalBitmap.create(context);
        LayoutInflater.from(context).inflate(R.layout.reader_layout, this, true);
        titleView = (TextView) findViewById(R.id.reader_title);
        container = (LinearLayout) findViewById(R.id.reader_container);
        arrow = (ImageView) findViewById(R.id.reader_arrow);
        hintView = (TextView) findViewById(R.id.reader_hint);
        this.context = context;
    }

    /**
     * Builds the layout as the two-argument constructor does, with no attributes.
     */
    public MyReaderLayout(Context context) {
        this(context, null);
    }

    public final void setTitle(int title) {
        titleView.setText(title);
    }

    public final void setHintText() {
        hintView.setText(R.string.reader_hint);
    }

    /**
     * The started activity reports back to the host activity under request code 99; type and
     * visitType pass through as extras.
     */
    public final void setClickTarget(final int type, final String visitType) {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, PlanReaderNewActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("visitType", visitType);
                activity.startActivityForResult(intent, 99);
                activity.overridePendingTransition(R.anim.push_forward_in, R.anim.push_forward_out);
            }
        });
    }

    /**
     * Also hides the arrow, leaving the container with no tap handler.
     */
    public final void clearClickTarget() {
        container.setOnClickListener(null);
        arrow.setVisibility(View.GONE);
    }

    public final void removeViews() {
        if (container != null) container.removeAllViews();
    }

    public final String getSelectedNames() {
        return selectedNames.toString();
    }

    /**
     * userNos must not be null, because equals is called on it; "0" and "-1" load
     * ColleagueService's top users instead of a parsed id list.
     */
    public final void loadUsers(String userNos) {
        StringBuilder visitIdBuilder = new StringBuilder(30);
        users = new Group();
        missingUserIds = new ArrayList();
        if (!(userNos).equals("0") && !("-1").equals(userNos)) {
            List<Integer> userIds = StringUtil.subreadusers(userNos.trim(), 0);
            // An empty id list returns before totalCount is set or any view is filled.
            if (userIds.size() <= 0) {
                return;
            }
            // Only the first five ids (i from 0 to 4) are resolved, while totalCount counts all of
            // them; e.g. 8 ids give five lookups and a total of 8.
            for (int i = 0; i < userIds.size() && i <= 4; i++) {
                Integer userNo = userIds.get(i);
                UserInfo userInfo = colleagueService.getUserInfo(app.getUserNo(), userNo, app.getEnterpriseNo());
                // A user with no local name is queued for the remote fetch, and a userNo of 0 also
                // marks the id as missing.
                if (userInfo.userName == null) {
                    if (userInfo.userNo == 0) missingUserIds.add(userNo);
                    visitIdBuilder.append(userNo + ",");
                } else {
                    users.add(userInfo);
                }
            }
            totalCount = userIds.size();
        } else {
            users = colleagueService.getTopUsers(app.getUserNo(), app.getEnterpriseNo());
            for (int i = 0; i < users.size(); i++) {
                UserInfo info = users.get(i);
                if (info.userName == null) {
                    visitIdBuilder.append(info.userNo + ",");
                    // Nameless entries are removed and queued; i-- keeps the loop from skipping
                    // the entry that shifts into slot i.
                    users.remove(i);
                    i--;
                }
            }
            totalCount = app.getHeadCount();
        }
        // A length above 1 means at least one id plus its trailing comma; e.g. "12,34," becomes
        // "12,34" before LoadInfoTask starts.
        if (visitIdBuilder.length() > 1) {
            visitIdBuilder.deleteCharAt(visitIdBuilder.length() - 1);
            new LoadInfoTask(this).execute(visitIdBuilder.toString());
        } else {
            fillViews();
        }
    }

    /**
     * Each call adds views without clearing them, and rebuilds selectedNames from the current users.
     */
    public final void fillViews() {
        selectedNames.setLength(0);
        for (int i = 0; i < users.size(); i++) {
            UserInfo info = users.get(i);
            View view = LayoutInflater.from(activity).inflate(R.layout.reader_avatar_item, null);
            headImage = (HeadImageView) view.findViewById(R.id.reader_avatar);
            String avatar = UserInfo.getAvatarUri(app.getApiUrl(), info.userNo);
            bitmap.display(headImage.getImageView(), avatar);
            nameView = (TextView) view.findViewById(R.id.reader_name);
            nameView.setTextColor(Skin.textColor);
            nameView.setMaxEms(5);
            nameView.setTextSize(12f);
            nameView.setText(info.getUserName());
            selectedNames.append(info.userName + ",");
            // Each tile is inserted at position i, ahead of any views already in the container.
            container.addView(view, i);
        }
        // Names are joined with commas and the last comma is dropped, e.g. A,B,C; with totalCount
        // 7 the suffix turns this into A,B,C等7人.
        if (selectedNames.length() > 1) {
            selectedNames.deleteCharAt(selectedNames.length() - 1);
        }
        if (totalCount > 3) selectedNames.append("等" + totalCount + "人");
    }
}
