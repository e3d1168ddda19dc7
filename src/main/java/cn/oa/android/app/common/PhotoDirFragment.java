/*
 * Lists the device's image albums for the multi-select picker. loadBuckets scans MediaStore image
 * rows sorted by bucket name and folds consecutive rows with the same bucket id into one {id,
 * count} entry. An all-pictures entry at index 0 carries the total. The buckets and names lists
 * run parallel and are rebuilt together when the activity is created and whenever the page is
 * shown again. Each row asks the hosting AttachmentImageListActivity how many of its pictures are
 * selected, and a tap passes the bucket id back through OnDirListenerClick, so the host must be
 * both types.
 */
package cn.oa.android.app.common;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.BaseFragment;
import cn.oa.android.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums of the device: "所有图片" first, then one row per MediaStore bucket with its picture
 * count and how many of its pictures are selected. A tap hands the bucket id (-1 for all) to the
 * host.
 */
public class PhotoDirFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Implemented by the host activity; it receives a bucket id, with -1 meaning all pictures.
	 */
	public interface OnDirListenerClick {
		void onDirSelected(int index);
	}

	/**
	 * Parallel to names, so index i of both describes row i; index 0 is {-1, total}.
	 */
	private final List<int[]> buckets = new ArrayList<int[]>(); // {bucket id, picture count}
	private final List<String> names = new ArrayList<String>();
	private BaseAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(activity);
		adapter = new BaseAdapter() {
			public int getCount() {
				return names.size();
			}

			public Object getItem(int position) {
				return names.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = LayoutInflater.from(activity).inflate(R.layout.file_cabinet_list_item, null);
				}
				// The cast requires the fragment to sit in AttachmentImageListActivity.
				AttachmentImageListActivity host = (AttachmentImageListActivity) activity;
				int[] bucket = buckets.get(position);
				int count = bucket[1];
				// Queried each time a row is drawn, so notifyDataSetChanged picks up the host's
				// current selection; e.g. 12 pictures with 3 selected read 共有12张，已选3张, and with
				// none selected the suffix is dropped.
				int selected = host.getPositionCount(bucket[0]);
				((ImageView) view.findViewById(R.id.fc_list_item_icon)).setImageResource(R.drawable.image_default);
				((TextView) view.findViewById(R.id.fc_list_item_name)).setText(names.get(position));
				((TextView) view.findViewById(R.id.fc_list_item_size))
						.setText("共有" + count + "张" + (selected > 0 ? "，已选" + selected + "张" : ""));
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadBuckets();
	}

	/** Shown again from the photo grid: the counts may have changed. */
	@Override
	public void onPageSelected(int position) {
		loadBuckets();
	}

	private void loadBuckets() {
		buckets.clear();
		names.clear();
		buckets.add(new int[] { -1, 0 });
		names.add("所有图片");
		Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		// With a null cursor only the all-pictures entry remains, with count 0.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				// Every row adds to the all-pictures total, whichever bucket it belongs to.
				buckets.get(0)[1]++;
				// Only the last entry is compared, so grouping depends on the sort bringing a
				// bucket's rows together; e.g. ids A, A, B give {-1,3}, {A,2}, {B,1}.
				int[] last = buckets.get(buckets.size() - 1);
				if (last[0] == id) {
					last[1]++;
				} else {
					buckets.add(new int[] { id, 1 });
					names.add(cursor.getString(1));
				}
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Position maps straight into buckets, so row 0 hands over -1 for all pictures.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((OnDirListenerClick) activity).onDirSelected(buckets.get(position)[0]);
	}
}
