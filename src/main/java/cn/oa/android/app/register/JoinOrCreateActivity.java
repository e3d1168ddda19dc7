/*
 * Lets a user search enterprises by keyword and ask to join one, or open NewEnterpriseActivity to
 * create one. The search button runs SearchTask, which replaces the enterprises list and creates
 * the adapter on its first success. MyAdapter renders each row from that list and from joinedMap.
 * A row's join button opens VerifyMessageActivity with request code 99, and a result code 100
 * marks that enterprise number in joinedMap so the row shows the joined layout instead of the
 * button. userNo comes from the launching intent and is passed to the search call and to both
 * child activities.
 */
package cn.oa.android.app.register;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.error.ApiError;
import cn.oa.android.api.error.ApiException;
import cn.oa.android.app.BaseActivity;
import cn.oa.android.app.MainApp;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.app.widget.Skin;
import cn.oa.android.util.UiUtil;

import com.cnzz.mobile.android.sdk.MobileProbe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class JoinOrCreateActivity extends BaseActivity {

private ListView listView;
    EditText searchEdit;
    private Button createButton;
    LayoutInflater inflater;
    /**
     * Each map is one enterprise with string values under the keys name, tel and enterpriseno; a
     * search result or an empty list replaces it wholesale.
     */
    ArrayList<HashMap<String, String>> enterprises;
    /**
     * Keyed by the enterpriseno string and kept across searches, so an enterprise joined earlier
     * still shows as joined when a later search returns it.
     */
    HashMap<String, Boolean> joinedMap;
    MyAdapter adapter;
    /**
     * Falls back to 0 when the launching intent carries no userno extra.
     */
    int userNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onCreate(this);
        }

        setContentView(R.layout.join_or_create_activity);

        Intent intent = getIntent();
        userNo = intent.getIntExtra("userno", 0);
        inflater = LayoutInflater.from(this);
        joinedMap = new HashMap<String, Boolean>();

        LinearLayout BgLayout = (LinearLayout) findViewById(R.id.APP_BACKGROUD_LAYOUT);
        BgLayout.setBackgroundDrawable(Skin.backgroundDrawable);

        DetailHeadView detailHeadView = (DetailHeadView) findViewById(R.id.DETAIL_HEAD_VIEW);
        detailHeadView.setRightText("加入公司");
        detailHeadView.setReplyText("新建");
        detailHeadView.clearReplyIcon();
        // The header's comment area acts as the create action here; it starts
        // NewEnterpriseActivity with request code 99, the same code onActivityResult checks.
        detailHeadView
                .setCommentClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(JoinOrCreateActivity.this,
                                NewEnterpriseActivity.class);
                        intent.putExtra("userno", userNo);
                        startActivityForResult(intent, 99);
                        overridePendingTransition(R.anim.push_up_in,
                                R.anim.push_left_out);
                    }
                });

        searchEdit = (EditText) findViewById(R.id.SEARCH_EDIT);
        createButton = (Button) findViewById(R.id.SEARCH_BUTTON);

        listView = (ListView) findViewById(R.id.LIST_VIEW);
        // A transparent selector and divider remove the row highlight and lines, so the 10dp
        // divider height becomes plain spacing between rows.
        listView.setSelector(new ColorDrawable(0));
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(UiUtil.dip2px(this, 10));

        // createButton is bound to the SEARCH_BUTTON view and triggers the search.
        createButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String keyword = searchEdit.getText().toString();
                if (!keyword.equals("")) {
                    (new SearchTask(JoinOrCreateActivity.this, keyword)).execute();
                } else {
                    // An empty keyword clears the list locally with no API call; if no search has
                    // succeeded yet there is no adapter to notify.
                    enterprises = new ArrayList<HashMap<String, String>>();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (Build.VERSION.SDK_INT > 7) {
            MobileProbe.onPause(this);
        }
    }

	/**
	 * Reads enterprises, joinedMap, inflater and userNo directly from the activity; enterprises
	 * must be non-null while it is attached, which SearchTask ensures by assigning the list before
	 * creating it.
	 */
	static class MyAdapter extends BaseAdapter {


		final JoinOrCreateActivity activity;

		public MyAdapter(JoinOrCreateActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.enterprises.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read by position straight from enterprises, so getItem returns null and
			// getItemId returns 0.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {
			ListHolder viewHolder;

			// A new row is inflated only when convertView is null; the ListHolder stored as its
			// tag saves the child lookups when the row is recycled.
			if (convertView == null) {
				viewHolder = new ListHolder(activity);
				convertView = activity.inflater
						.inflate(R.layout.enterprise_item, null);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.NAME_VIEW);
				viewHolder.telView = (TextView) convertView.findViewById(R.id.TEL_VIEW);
				viewHolder.enterpriseNoView = (TextView) convertView
						.findViewById(R.id.ENTERPRISENO_VIEW);
				viewHolder.joinButton = (Button) convertView
						.findViewById(R.id.JOIN_BUTTON);
				viewHolder.joinedLayout = (LinearLayout) convertView
						.findViewById(R.id.JOINED_LAYOUT);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListHolder) convertView.getTag();
			}

			viewHolder.nameView.setText(activity.enterprises.get(position).get(
					"name"));
			viewHolder.telView.setText(activity.enterprises.get(position).get(
					"tel"));
			viewHolder.enterpriseNoView.setText(activity.enterprises
					.get(position).get("enterpriseno"));

			// Boxed Boolean so that an absent key yields null, which counts as not joined.
			Boolean joined = activity.joinedMap.get(activity.enterprises.get(position)
					.get("enterpriseno"));
			if (joined != null && joined == true) {
				viewHolder.joinedLayout.setVisibility(View.VISIBLE);
				viewHolder.joinButton.setVisibility(View.GONE);

			} else {
				viewHolder.joinedLayout.setVisibility(View.GONE);
				viewHolder.joinButton.setVisibility(View.VISIBLE);
				// Background and both listeners are set again on every bind because a recycled row
				// may have shown another enterprise; the click listener captures this call's
				// position.
				viewHolder.joinButton
						.setBackgroundResource(R.drawable.button_join);
				viewHolder.joinButton
						.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v,
									MotionEvent motionEvent) {
								int action = motionEvent.getAction();
								if (action == MotionEvent.ACTION_UP) {
									v.setBackgroundResource(R.drawable.button_join);
								} else if (action == MotionEvent.ACTION_DOWN) {
									v.setBackgroundResource(R.drawable.button_join_pressed);
								}
								return false;
							}
						});

				viewHolder.joinButton
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// enterpriseno is parsed to an int for the bundle, while joinedMap
								// and the returned extra use it as a string; a non-numeric value
								// throws NumberFormatException.
								int enterpriseNo = Integer.parseInt(activity.enterprises.get(
										position).get("enterpriseno"));

								Intent intent = new Intent(activity,
										VerifyMessageActivity.class);
								Bundle bundle = new Bundle();
								bundle.putInt("userno", activity.userNo);
								bundle.putInt("enterpriseno", enterpriseNo);
								bundle.putInt("position", position);
								intent.putExtras(bundle);
								activity.startActivityForResult(intent, 99);
							}
						});
			}

			return convertView;
		}
	}

    /**
     * Runs one keyword search; a null result from a caught error only shows a load-failure toast
     * and leaves the current list unchanged.
     */
    static class SearchTask extends
            AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

        private String keyword;

        final JoinOrCreateActivity activity;

        public SearchTask(JoinOrCreateActivity activity, String keyword) {
            this.activity = activity;
            this.keyword = keyword;
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
            return searchEnterprises();
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);

            if (result == null) {
                Toast.makeText(activity, "加载失败", Toast.LENGTH_SHORT).show();
            } else {
                activity.enterprises = result;
                // The first success creates and attaches the adapter; later ones only notify it,
                // since it reads the new list through the activity.
                if (activity.adapter == null) {
                    activity.adapter = new MyAdapter(activity);
                    activity.listView.setAdapter(activity.adapter);
                } else {
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }

        private ArrayList<HashMap<String, String>> searchEnterprises() {
            MainApp app = (MainApp) activity.getApplication();
            ApiClient apiCilent = app.getApiClient();
            try {
                return apiCilent.searchEnterprise(
                        activity.userNo, keyword);
            } catch (ApiError e) {
                e.printStackTrace();
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both child activities are started with request code 99, so only result code 100 marks a
        // join; the returned enterpriseno string is set in joinedMap and the rows are redrawn.
        if (requestCode == 99 && resultCode == 100) {
            String enterpriseNo = data.getStringExtra("enterpriseno");
            joinedMap.put(enterpriseNo, true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches one row's child views so that getView avoids repeated findViewById calls on recycled
     * rows.
     */
    static class ListHolder {

        TextView nameView;
        TextView telView;
        TextView enterpriseNoView;
        Button joinButton;
        LinearLayout joinedLayout;

        final JoinOrCreateActivity activity;

        public ListHolder(JoinOrCreateActivity activity) {
            this.activity = activity;
        }
    }
}
