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

import java.util.Map;

/**
 * Adapter over memberList. Each entry is a map with userno, name, mobile, type and status strings.
 */
public class NewTelActivity$MyAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    final NewTelActivity activity;

    public int getCount()
    {
        return activity.memberList.size();
    }

    public Object getItem(int i)
    {
        return null;
    }

    public long getItemId(int i)
    {
        return 0L;
    }

    /**
     * Row views are reused: a new view gets its holder set as tag, and a recycled one reads it
     * back.
     */
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        NewTelActivity$Listobject listobject;
        if (view == null)
        {
            listobject = new NewTelActivity$Listobject(activity);
            view = inflater.inflate(0x7f030172, null);
            listobject.nameText = (TextView)view.findViewById(0x7f0800a0);
            listobject.mobileText = (TextView)view.findViewById(0x7f08055c);
            listobject.callButton = (Button)view.findViewById(0x7f080246);
            listobject.avatarView = (ImageView)view.findViewById(0x7f0802bc);
            listobject.statusIcon = (ImageView)view.findViewById(0x7f080561);
            listobject.statusText = (TextView)view.findViewById(0x7f080562);
            listobject.statusLayout = (RelativeLayout)view.findViewById(0x7f080560);
            view.setBackgroundResource(0x7f0202d2);
            view.setTag(listobject);
        } else
        {
            listobject = (NewTelActivity$Listobject)view.getTag();
        }
        // Every entry must have a status, and surrounding spaces are ignored.
        String status = ((String)((Map)activity.memberList.get(i)).get("status")).trim();
        // Status "0" is the only state that wires the remove button. Statuses "1" to "4" hide it
        // and show an icon and label, with an animated icon for "1".
        if (status.equals("0"))
        {
            listobject.callButton.setVisibility(0);
            listobject.statusLayout.setVisibility(8);
            listobject.callButton.setOnClickListener(new NewTelActivity$MyAdapter$1(this, i));
        } else
        if (status.equals("1"))
        {
            listobject.callButton.setVisibility(8);
            listobject.statusLayout.setVisibility(0);
            listobject.statusIcon.setImageResource(0x7f020479);
            ((AnimationDrawable)listobject.statusIcon.getDrawable()).start();
            listobject.statusText.setText("\u547c\u53eb\u4e2d");
        } else
        if (status.equals("2"))
        {
            listobject.callButton.setVisibility(8);
            listobject.statusLayout.setVisibility(0);
            listobject.statusIcon.setImageResource(0x7f020473);
            listobject.statusText.setText("\u4f1a\u8bae\u4e2d");
        } else
        if (status.equals("3"))
        {
            listobject.callButton.setVisibility(8);
            listobject.statusLayout.setVisibility(0);
            listobject.statusIcon.setImageResource(0x7f02046e);
            listobject.statusText.setText("\u7981\u8a00\u4e2d");
        } else
        if (status.equals("4"))
        {
            listobject.callButton.setVisibility(8);
            listobject.statusLayout.setVisibility(0);
            listobject.statusIcon.setImageResource(0x7f0201d4);
            listobject.statusText.setText("\u5df2\u65ad\u5f00");
        }
        // userno must parse as an int, so entries added without a user still need a numeric userno
        // such as "0".
        int j = Integer.parseInt((String)((Map)activity.memberList.get(i)).get("userno"));
        String avatarUri = UserInfo.getAvatarUri(activity.app.getApiUrl(), j);
        // An empty avatar URI falls back to a fixed placeholder image.
        if (!avatarUri.equals(""))
        {
            // Each bind loads the avatar at once.
            activity.bitmapLoader.display(listobject.avatarView, avatarUri);
        } else
        {
            listobject.avatarView.setImageResource(0x7f02047d);
        }
        listobject.nameText.setText((CharSequence)((Map)activity.memberList.get(i)).get("name"));
        listobject.mobileText.setText((CharSequence)((Map)activity.memberList.get(i)).get("mobile"));
        return view;
    }

    public NewTelActivity$MyAdapter(NewTelActivity activity, Context context)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }
}
