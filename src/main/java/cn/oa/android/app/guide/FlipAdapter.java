/*
 * Supplies three guide pages to the flip view, each inflated from one layout with six image slots,
 * and opens the login screen from the center image of the last page. A ViewHolder stored in the
 * view's tag lets a reused page skip its view lookups. Each position is its own view type, so a
 * recycled view only comes back for the same page. Page 0 shows the layout's own images, while
 * pages 1 and 2 overwrite the pointer images and the page indicator in the bottom row.
 */
package cn.oa.android.app.guide;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.oa.android.app.R;
import cn.oa.android.app.login.LoginActivity;

class FlipAdapter extends BaseAdapter {
	private Context context;
	final GuideActivity activity;
	public FlipAdapter(GuideActivity activity,Context c) {
		super();
		this.activity=activity;
		this.inflater = LayoutInflater.from(c);
		this.context = c;
	}

	private LayoutInflater inflater;

	@Override
	public int getCount() {
		// The page count is fixed at three, and getViewTypeCount follows it, so a new page also
		// needs its own branch in getView.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public boolean hasStableIds() {
		// Stable ids hold because each id is just the page position.
		return true;
	}
	@Override
	public int getViewTypeCount() {
		// Each page has its own view type, so a view is only reused for the same page.
		return getCount();
	}
	@Override
	public int getItemViewType(int position) {
		// Types run 0 to 2, which fits because getViewTypeCount returns getCount.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// First use of this page: inflate without attaching, since the flip view adds it, and
		// cache the six image lookups.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.flipmenuitem, parent, false);
			holder.topLeft=(ImageView) convertView.findViewById(R.id.topleftpic);
			holder.topRight=(ImageView) convertView.findViewById(R.id.toprightpic);
			holder.center=(ImageView) convertView.findViewById(R.id.centerpic);
			holder.bottomLeft=(ImageView) convertView.findViewById(R.id.bottomleftpic);
			holder.bottomCenter=(ImageView) convertView.findViewById(R.id.bottomcenterpic);
			holder.bottomRight=(ImageView) convertView.findViewById(R.id.bottomrightpic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only positions 1 and 2 change images here. Position 0 keeps the images from its layout,
		// since each page gets views of its own type.
		if (position==1){
			
			holder.topLeft.setBackgroundResource(R.drawable.guide_three_pointer_icon);
			
			holder.topRight.setBackgroundResource(R.drawable.guide_fouth_pointer_icon);
			// Clears the center image, so page 1 shows none there.
			holder.center.setImageBitmap(null);
			holder.bottomLeft.setBackgroundResource(R.drawable.empty_pointer_icon);
			// The bottom row acts as a page indicator: the center slot marks page 1, and the right
			// slot marks page 2.
			holder.bottomCenter.setBackgroundResource(R.drawable.guide_page_current);
			holder.bottomRight.setBackgroundResource(R.drawable.empty_pointer_icon);
		}
		if (position==2){
			holder.topLeft.setBackgroundResource(R.drawable.guide_fifth_left_pointer_icon);
			holder.topRight.setBackgroundResource(R.drawable.guide_fifth_right_pointer_icon);
			// Padding is in pixels and shifts the center image 10 down.
			holder.center.setPadding(0, 10, 0, 0);
			holder.center.setImageResource(R.drawable.guide_fifth_center_pointer_icon);
			holder.bottomLeft.setBackgroundResource(R.drawable.empty_pointer_icon);
			holder.bottomCenter.setBackgroundResource(R.drawable.empty_pointer_icon);
			holder.bottomRight.setBackgroundResource(R.drawable.guide_page_current);
			
			// Finishing the guide keeps Back from returning to it, and the zoom transition is set
			// right after startActivity and finish so it applies to this switch.
			holder.center.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
					activity.finish();
					activity.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
				}
			});
			
		}
		
		return convertView;
	}
}
