/*
 * List adapter that draws activity.memberList, one map per row, reading the keys "status",
 * "userno", "name" and "mobile". getView inflates tel_member_item only when no recycled view is
 * passed in and caches its child views in a NewTelActivity$Listobject tag. It then switches the
 * row between a remove button and a status indicator according to the status code.
 * NewTelActivity$initTel, NewTelActivity$8 and NewTelActivity$7$2 write those codes into the same
 * maps, and call notifyDataSetChanged so the rows are redrawn.
 */
package cn.oa.android.app.teleconference;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.types.UserInfo;
import cn.oa.android.app.R;

public class NewTelActivity$MyAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    final NewTelActivity activity;

    public int getCount()
    {
        return activity.memberList.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position; getView reads memberList by
     * position directly.
     */
    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        NewTelActivity$Listobject listobject;
        // A null convertView means no recycled row is available, so a new row and holder are
        // built; otherwise the holder stored with setTag is reused.
        if (convertView == null)
        {
            listobject = new NewTelActivity$Listobject(activity);
            convertView = inflater.inflate(R.layout.tel_member_item, null);
            listobject.nameText = (TextView)convertView.findViewById(R.id.item_label);
            listobject.mobileText = (TextView)convertView.findViewById(R.id.member_mobile);
            listobject.callButton = (Button)convertView.findViewById(R.id.member_remove);
            listobject.avatarView = (ImageView)convertView.findViewById(R.id.member_avatar);
            listobject.statusIcon = (ImageView)convertView.findViewById(R.id.member_state_icon);
            listobject.statusText = (TextView)convertView.findViewById(R.id.member_state_text);
            listobject.statusLayout = (RelativeLayout)convertView.findViewById(R.id.member_state_layout);
            convertView.setBackgroundResource(R.drawable.duty_list_pressed);
            convertView.setTag(listobject);
        } else
        {
            listobject = (NewTelActivity$Listobject)convertView.getTag();
        }
        String status = activity.memberList.get(position).get("status").trim();
        // Status "0" is the only state with a remove button; codes "1" to "4" hide it and show an
        // icon and a label.
        if (status.equals("0"))
        {
            listobject.callButton.setVisibility(View.VISIBLE);
            listobject.statusLayout.setVisibility(View.GONE);
            // A new listener is attached on each bind because a recycled view may now stand for a
            // different position.
            listobject.callButton.setOnClickListener(new NewTelActivity$MyAdapter$1(this, position));
        } else
        if (status.equals("1"))
        {
            listobject.callButton.setVisibility(View.GONE);
            listobject.statusLayout.setVisibility(View.VISIBLE);
            // The tel_calling image is cast to AnimationDrawable and started, so that resource
            // must be an animation list or the cast fails.
            listobject.statusIcon.setImageResource(R.drawable.tel_calling);
            ((AnimationDrawable)listobject.statusIcon.getDrawable()).start();
            listobject.statusText.setText("\u547c\u53eb\u4e2d");
        } else
        if (status.equals("2"))
        {
            listobject.callButton.setVisibility(View.GONE);
            listobject.statusLayout.setVisibility(View.VISIBLE);
            listobject.statusIcon.setImageResource(R.drawable.tel_resound);
            listobject.statusText.setText("\u4f1a\u8bae\u4e2d");
        } else
        if (status.equals("3"))
        {
            listobject.callButton.setVisibility(View.GONE);
            listobject.statusLayout.setVisibility(View.VISIBLE);
            listobject.statusIcon.setImageResource(R.drawable.tel_silence);
            listobject.statusText.setText("\u7981\u8a00\u4e2d");
        } else
        if (status.equals("4"))
        {
            listobject.callButton.setVisibility(View.GONE);
            listobject.statusLayout.setVisibility(View.VISIBLE);
            listobject.statusIcon.setImageResource(R.drawable.tel_disconnected);
            listobject.statusText.setText("\u5df2\u65ad\u5f00");
        }
        // userno must be an integer string, or parseInt throws NumberFormatException; rows added
        // by NewTelActivity$7$2 carry "0".
        int userNo = Integer.parseInt(activity.memberList.get(position).get("userno"));
        String avatarUri = UserInfo.getAvatarUri(activity.app.getApiUrl(), userNo);
        // An empty URI selects the bundled default avatar.
        if (!avatarUri.equals(""))
        {
            // Each bind loads the avatar at once.
            activity.bitmapLoader.display(listobject.avatarView, avatarUri);
        } else
        {
            listobject.avatarView.setImageResource(R.drawable.default_user_avatar);
        }
        listobject.nameText.setText(activity.memberList.get(position).get("name"));
        listobject.mobileText.setText(activity.memberList.get(position).get("mobile"));
        return convertView;
    }

    /**
     * The inflater is taken once from the given context and reused for every row.
     */
    public NewTelActivity$MyAdapter(NewTelActivity activity, Context context)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }
}
