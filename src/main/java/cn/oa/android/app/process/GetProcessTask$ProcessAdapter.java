/*
 * Backs the process choice list with a Group of CaseprocessInfo. It inflates a row only when no
 * recycled view is given and otherwise reuses the ViewHolder kept in the view tag. Each row shows
 * the process name and, when present, its remark, sized by the current Skin values. The inflater
 * is taken once, from the owning task's activity, in the constructor.
 */
package cn.oa.android.app.process;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oa.android.api.types.CaseprocessInfo;
import cn.oa.android.api.types.Group;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.Skin;

class GetProcessTask$ProcessAdapter extends BaseAdapter {
 
    GetProcessTask$ProcessAdapter(GetProcessTask task, Group processes) {
        
    	super();
        this.task = task;
        this.processes = processes;
        this.inflater = task.activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
		// A null Group counts as zero rows, so the list shows nothing rather than failing.
		return processes == null ? 0 : processes.size();
	}

	@Override
	public Object getItem(int position) {
		return getProcessInfo(position);
	}

	public final CaseprocessInfo getProcessInfo(int position) {
		// Returns null whenever the list is empty. Otherwise the element is cast to
		// CaseprocessInfo, so the Group must hold only that type.
		return getCount() > 0 ? (CaseprocessInfo) processes.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        GetProcessTask$ProcessAdapter$ViewHolder viewHolder;
        
        // The holder is tagged onto a newly inflated row so later binds of the same view skip the
        // findViewById lookups.
        if(view == null) {
            viewHolder = new GetProcessTask$ProcessAdapter$ViewHolder(this);
            view = inflater.inflate(R.layout.process_choice_item, null);
            viewHolder.nameView = (TextView)view.findViewById(R.id.item_title);
            viewHolder.remarkView = (TextView)view.findViewById(R.id.item_remark);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GetProcessTask$ProcessAdapter$ViewHolder)view.getTag();
        }
        CaseprocessInfo info = getProcessInfo(position);
        view.setBackgroundResource(Skin.listItemBackground);
        viewHolder.nameView.setText(info.getProcessname());
        viewHolder.nameView.setTextSize(Skin.titleTextSize);
        viewHolder.remarkView.setTextSize(Skin.subTextSize);
        String remark = info.getRemark();
        // An empty remark makes the view INVISIBLE rather than gone, so it keeps its space.
        if(TextUtils.isEmpty(remark)) {
            viewHolder.remarkView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.remarkView.setVisibility(View.VISIBLE);
            viewHolder.remarkView.setText(remark);
            // The grey colour is set only in this branch, since a hidden remark needs none.
            viewHolder.remarkView.setTextColor(Color.parseColor("#a0a0a0"));
        }
        return view;
    }

    
       private Group processes;
		private LayoutInflater inflater;
	private final GetProcessTask task;
}
