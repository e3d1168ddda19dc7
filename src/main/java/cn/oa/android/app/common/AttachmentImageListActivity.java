/*
 * Hosts a folder fragment and a photo list fragment and keeps the multi-pick state they read and
 * change. Fragments call addPath and removePath with a path and its position. The activity keeps
 * the chosen paths in order, a pick count per position and the position of each known path, and
 * updates the count badge and the confirm button. The confirm button opens PhotoPreviewActivity,
 * whose result replaces the selection. The preview button calls confirmSelection, which returns
 * the paths under result code 101 when the limit allows.
 */
package cn.oa.android.app.common;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.BaseFragmentActivity;
import cn.oa.android.app.R;
import cn.oa.android.app.widget.DetailHeadView;
import cn.oa.android.util.ExternalStorageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttachmentImageListActivity extends BaseFragmentActivity implements PhotoDirFragment.OnDirListenerClick {
	
	/**
	 * Number of selected paths at each position; entries that reach zero are removed, so
	 * getPositionCount falls back to 0.
	 */
	public HashMap<Integer, Integer> positionCounts;
	
	/**
	 * Position of each selected or registered path, used to rebuild positionCounts after the
	 * preview screen changes the selection.
	 */
	private HashMap<String, Integer> pathPositions;
	
	ArrayList<String> selectedPaths;
	
	private Button confirmButton;
	
	private TextView countView;
	
	private View loadingView;
	
	private int dirIndex;
	
	private int totalCount; //最多可选择的总数
	
	private int alreadySelectedCount; //已选择的总数
	
	public final int getPositionCount(int position) {
		return positionCounts.containsKey(position) ? positionCounts.get(position) : 0;
	}
	
	public final ArrayList<String> getSelectedPaths(){
		return selectedPaths;
	}
	
	private void updateCountView(int count){
		// Zero or fewer hides the badge and disables the confirm button; the visibility and
		// enabled checks skip updates that would change nothing.
		if(count<=0){
			if(countView.getVisibility()==View.VISIBLE){
				countView.setVisibility(View.GONE);
			}
			if(confirmButton.isEnabled()){
				confirmButton.setEnabled(false);
				confirmButton.setTextColor(getResources().getColor(R.color.title_text));
			}
		}else{
			countView.setText(count+"");
			if(countView.getVisibility()==View.GONE){
				countView.setVisibility(View.VISIBLE);
			}
			if(!confirmButton.isEnabled()){
				confirmButton.setEnabled(true);
				confirmButton.setTextColor(getResources().getColor(R.color.head_text_color));
			}
		}
	}
	
	public final void addPath(String path, int position) {
		// A path that is already selected is ignored, so its position is not counted twice; the
		// badge is refreshed either way.
		if(!selectedPaths.contains(path)){
			selectedPaths.add(path);
			updatePositionCount(position, true);
			pathPositions.put(path, position);
		}
		updateCountView(selectedPaths.size());
	}
	
	private void updatePositionCount(int position, boolean add){
		if(add){
			int count = positionCounts.containsKey(position) ? positionCounts.get(position) : 0;
			count++;
			positionCounts.put(position, count);
		}else{
			if(positionCounts.containsKey(position)){
				int count = positionCounts.get(position);
				count--;
				if(count<=0){
					positionCounts.remove(position);
				}else{
					positionCounts.put(position, count);
				}
			}
		}
	}
	
	/**
	 * Records a position without selecting the path, so a path picked later in the preview can
	 * still be counted at its position.
	 */
	public final void addPathIfAbsent(String path, int position){
		if(!pathPositions.containsKey(path)){
			pathPositions.put(path, position);
		}
	}
	
	public final boolean isSelected(String path){
		return selectedPaths.contains(path);
	}
	
	public final void removePath(String path, int position) {
		if(selectedPaths.contains(path)){
			selectedPaths.remove(path);
			pathPositions.remove(path);
			updatePositionCount(position, false);
		}
		updateCountView(selectedPaths.size());
	}
	
	public final int getDirIndex(){
		return dirIndex;
	}
	
	public final void setDirIndex(int index){
		this.dirIndex=index;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_list_activity);
		registerFragments(new Class<?>[]{PhotoDirFragment.class, PhotoListFragment.class});
		DetailHeadView headView=(DetailHeadView) findViewById(R.id.detail_head_view);
		headView.clearReplyIcon();
		headView.setReplyText("取消");
		headView.setCommentClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		confirmButton=(Button) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(clickListener);
		Button previewButton=(Button) findViewById(R.id.preview_button);
		previewButton.setOnClickListener(clickListener);
		countView=(TextView) findViewById(R.id.select_count_view);
		markReady();
		
		headView.setMessage("相册", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the header message switches to the folder fragment (index 0) and hides
				// the tapped view.
				switchToFragment(0);
				v.setVisibility(View.GONE);
			}
		});
		Intent intent = getIntent();
		// Without "allCount" the limit stays 0, which confirmSelection treats as no limit.
		if(intent.hasExtra("allCount")){
			totalCount=intent.getIntExtra("allCount", 0);
			alreadySelectedCount=intent.getIntExtra("hasSelecteNum", 0);
		}
		loadingView=headView.getMessageView();
		positionCounts=new HashMap<Integer, Integer>();
		pathPositions=new HashMap<String, Integer>();
		selectedPaths=new ArrayList<String>();
		if (!ExternalStorageUtil.isSdcardExists()) {
			Toast.makeText(this, R.string.no_sdcard_hint, Toast.LENGTH_LONG).show(); 
		} else {
			// Before KitKat a media-mounted broadcast asks for a rescan of external storage; from
			// KitKat on that broadcast is reserved to the system, so the media scanner is called
			// on the storage root instead.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
				Intent mountedIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));  
				sendBroadcast(mountedIntent);
			}else{
				MediaScannerConnection.scanFile(this, new String[] { Environment.getExternalStorageDirectory().toString() }, null,
				        new MediaScannerConnection.OnScanCompletedListener() {
	
							@Override
							public void onScanCompleted(String path, Uri uri) {
							}
				    	});
			}
			// The photo list fragment (index 1) is shown first; without external storage no
			// fragment is shown.
			switchToFragment(1);
		}
	}
	
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.confirm_button){
				Intent intent=new Intent(AttachmentImageListActivity.this, PhotoPreviewActivity.class);
				intent.putStringArrayListExtra("photoList", selectedPaths);
				intent.putExtra("isSelect", true);
				// Request code 99; onActivityResult treats result code 99 as going on with picking
				// and 199 as finishing.
				startActivityForResult(intent, 99);
			}else{
				confirmSelection();
			}
		}
	};
	
	public final void confirmSelection(){
		// Example: a limit of 9 with 3 already chosen elsewhere and 7 here gives 10, so a toast is
		// shown and the screen stays open.
		if(totalCount>0 && (selectedPaths.size()+alreadySelectedCount)>totalCount){
			showShortToast("最多只能选择"+totalCount+"张图片");
			return;
		}
		Intent intent=new Intent();
		intent.putStringArrayListExtra("picPath", selectedPaths);
		setResult(101, intent);
		finish();
	}

	@Override
	public final void onDirSelected(int index) {
		loadingView.setVisibility(View.VISIBLE);
		switchToFragment(1);
		// Shows the loading view, switches to the list fragment and passes it the chosen folder
		// index.
		getCurrentFragment().onPageSelected(index);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; only the result code picks the branch.
		if(resultCode==99 || resultCode==199){
			//预览页选择的照片
			List<String> list=data.getStringArrayListExtra("hasSelectedList");
			// An empty list keeps the current selection. Otherwise counts are rebuilt from
			// pathPositions, and a path with no known position is selected but counted at no
			// position.
			if(list.size()>0){
				selectedPaths.clear();
				selectedPaths.addAll(list);
				positionCounts.clear();
				for(int i=0, size=list.size(); i<size; i++){
					String path=list.get(i);
					if(pathPositions.containsKey(path)){
						updatePositionCount(pathPositions.get(path), true);
					}
				}
				updateCountView(list.size());
			}
			if(resultCode==199){
				confirmSelection();
			}else{
				// Passes index 0 to the current fragment again so it can show the changed
				// selection.
				getCurrentFragment().onPageSelected(0);
			}
		}
	}
}
