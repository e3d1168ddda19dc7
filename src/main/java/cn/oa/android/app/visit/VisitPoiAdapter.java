/*
 * Feeds the location screen's list of points of interest: count, items and row text all come
 * straight from the activity's poiList, and an item's id is its position. Rows use the comment
 * list item layout, and a view holder kept in each row's tag saves repeated view lookups.
 */
package cn.oa.android.app.visit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

import com.baidu.mapapi.search.core.PoiInfo;

class VisitPoiAdapter extends BaseAdapter {
	final VisitLocationActivity activity;

    LayoutInflater inflater;
    public VisitPoiAdapter(VisitLocationActivity activity,Context context) {
        super();
        this.activity = activity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return activity.poiList.size();
    }
    @Override
    public Object getItem(int position) {
        return activity.poiList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	VisitPoiAdapterViewHolder holder;
        // A new row is inflated once and its holder stored as the tag; recycled rows get the
        // holder back from the tag.
        if (null == convertView) {
        	holder = new VisitPoiAdapterViewHolder(this);
            convertView = inflater.inflate(R.layout.comment_list_item, null);
            convertView.setBackgroundResource(Skin.listItemBackground);    
            holder.nameView = (TextView) convertView.findViewById(R.id.commentSender);
            convertView.setTag(holder);
        } else {
            holder = (VisitPoiAdapterViewHolder) convertView.getTag();
        }
        PoiInfo poi = activity.poiList.get(position);
        // Only the name is shown; address and coordinates are read by the activity when a row is
        // tapped.
        holder.nameView.setText(poi.name);
        return convertView;
    }
}
