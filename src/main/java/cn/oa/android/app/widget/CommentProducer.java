/*
 * Builds a comment input bar inside a given RelativeLayout: an edit text capped at 250 characters,
 * a send button, a photo button and a toggle that swaps the soft keyboard for an expression panel.
 * The panel's tabs hold a recent grid, paged small faces and paged big expressions, each page a
 * GridView whose cells map by position to a names array. A small face is inserted at the cursor,
 * the delete cell removes a whole face name or one character, and a big expression goes to the
 * subclass's onExpressionClick. Expression taps outside the recent grid reorder an eight-entry
 * recent list, save it and rebuild the recent grid.
 */
package cn.oa.android.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.R;
import cn.oa.android.app.common.BtnPhotoOnClick;
import cn.oa.android.util.ViewUtil;

import java.util.Arrays;
import java.util.LinkedList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

/**
 * Subclasses supply onExpressionClick; both constructors run init at once, so the layout passed in
 * must already hold every view id looked up there.
 */
public abstract class CommentProducer{
	Activity activity;
	private RelativeLayout rootLayout;
	
	CheckBox expressionToggle;
	EditText editText;
	LinearLayout expressionPanel;
	
	private TextView photoView;
	
	private Button sendButton;
	
	// 小表情的候选项
	private Integer[] faceIconIds = ExpressionData.smallIconIds;
	/**
	 * Names match faceIconIds by index; the delete handler also uses this list to decide whether a
	 * bracketed run counts as one face name.
	 */
	String[] faceNames = ExpressionData.smallExpressionNames;
	
	// 大表情的候选项
	private Integer[] pageIconIds = ExpressionData.bigIconIds;
	private String[] pageNames = ExpressionData.bigExpressionNames;
	
	// 记录最近使用的表情
	LinkedList<String> recentExpressions = new LinkedList<String>();
	
	private GridView bigExpressionGrid;
	
	private boolean hideTabs = false;
	
	public CommentProducer(Activity activity, RelativeLayout rootLayout) {
		this.activity = activity;
		this.rootLayout = rootLayout;
		init();
	}
	
	/**
	 * The byte argument only picks this overload, which hides the recent and big-expression tabs
	 * and their content so only the small-face tab remains.
	 */
	public CommentProducer(Activity activity, RelativeLayout rootLayout, byte b) {
		this.activity = activity;
		this.rootLayout = rootLayout;
		hideTabs = true;
		init();
	}
	
	public final void setEditSelection(int index){
		editText.setSelection(index);
	}
	
	public final void setRootBackground(int id){
		rootLayout.setBackgroundResource(id);
	}
	
	private void init(){
		
		// Recent names are kept as one string joined with ";;;", under a key that also names the
		// preferences file; with nothing stored, the first eight small faces seed the list.
		String recent =  activity.getSharedPreferences("key_recent_expression", Context.MODE_PRIVATE).getString("key_recent_expression", "");
		
		if (recent == null || recent.equals("")) {
			for (int i=0; i<8; i++){
				recentExpressions.add(faceNames[i]);
			}
		} else {
			// split drops the trailing empty entry left by the last separator, and only the first
			// eight names are taken, so the list starts at eight entries.
			String[] expressions = recent.split(";;;");
			for (int i=0; i<8; i++){
				recentExpressions.add(expressions[i]);
			}
		}
		
		
		expressionToggle = (CheckBox) findView(R.id.expression_toggle);
		expressionPanel = (LinearLayout) findView(R.id.expression_panel);
		photoView = (TextView) findView(R.id.comment_photo);
		editText = (EditText) findView(R.id.comment_edittext);
		sendButton = (Button) findView(R.id.comment_send);
		bigExpressionGrid = (GridView) findView(R.id.comment_bigface_gridview);
		
		expressionToggle.setOnCheckedChangeListener(new ExpressionOnCheckedChangeListener());
		photoView.setOnClickListener(new BtnPhotoOnClick(activity, 2));
		editText.setOnClickListener(new EditTextOnClickListener());

		bigExpressionGrid.setAdapter(new BigExpressionAdapter(getRecentIconIds(), true));
						
		//为输入框限制输入最大字数
		InputFilter[] filters =new InputFilter[editText.getFilters().length + 1];
		// Existing filters are copied first and the length filter is appended last, so earlier
		// input filters keep working.
		for (int i = 0; i < editText.getFilters().length ; i++)
		{
			filters[i] = editText.getFilters()[i];
		}
		filters[filters.length-1] = new InputFilter.LengthFilter(250);
		editText.setFilters(filters);
		
		// This replaces the adapter set above and also attaches the click listener the recent grid
		// needs.
		refreshBigGrid();
		
		ViewFlow faceFlow = (ViewFlow) findView(R.id.comment_face_viewflow);
		faceFlow.setAdapter(new ExpressionAdapter(faceIconIds, faceNames, true));
		faceFlow.setFlowIndicator((CircleFlowIndicator) findView(R.id.comment_face_viewflowindic));
				
		ViewFlow pageFlow = (ViewFlow) findView(R.id.comment_page_viewflow);
		pageFlow.setAdapter(new ExpressionAdapter(pageIconIds, pageNames, false));
		pageFlow.setFlowIndicator((CircleFlowIndicator) findView(R.id.comment_page_viewflowindic));
		
		TabController tabController = new TabController(activity, (FrameLayout) findView(R.id.comment_tab), (LinearLayout) findView(R.id.comment_tab_indic));
		tabController.addTab(R.id.comment_tab_recent, R.id.comment_bigface_gridview);
		tabController.addTab(R.id.comment_tab_face, R.id.comment_face_layout);
		tabController.addTab(R.id.comment_tab_page, R.id.comment_page_layout);
		
		if (hideTabs)
		{
			hideView(R.id.comment_tab_recent);
			hideView(R.id.comment_bigface_gridview);
			hideView(R.id.comment_tab_page);
			hideView(R.id.comment_page_layout);
		}
		
		tabController.setup();
		
	}
	
	public final void collapseExpressions(){
		expressionToggle.setChecked(false);
	}
	
	public final void setSendClickListener(View.OnClickListener listener){
		sendButton.setOnClickListener(listener);
	}
	
	public final void setSendEnabled(boolean enabled){
		sendButton.setEnabled(enabled);
	}
	
	public final String getText(){
		return editText.getText().toString();
	}
	
	public final void setText(CharSequence text){
		editText.setText(text);
	}
	
	public final void setVisibility(int visibility){
		rootLayout.setVisibility(visibility);
	}
	
	public final void hideView(int id){
		findView(id).setVisibility(View.GONE);
	}
	
	private View findView(int id){
		return rootLayout.findViewById(id);
	}
	
	/**
	 * Maps each of the eight recent names to its icon through ExpressionData in the same order as
	 * getRecentNames, so grid position i matches name i.
	 */
	private Integer[] getRecentIconIds(){
		Integer[] ret = new Integer[8];
		
		for (int i=0; i<8; i++){
			ret[i] = ExpressionData.getIconIDByNames(recentExpressions.get(i));
		}
		
		return ret;
	}
	
	private String[] getRecentNames(){
		String[] ret = new String[8];
		
		for (int i=0; i<8; i++){
			ret[i] = recentExpressions.get(i);
		}
		
		return ret;
	}
	
	
	/**
	 * Checking the toggle hides the soft keyboard and shows the panel; unchecking hides the panel,
	 * activates the edit text through ViewUtil and asks for the keyboard.
	 */
	private class ExpressionOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);   
			
			//显示表情面板
			if (isChecked) {
				imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				expressionPanel.setVisibility(View.VISIBLE);
				
			}
				
			//隐藏表情面板
			else {
				expressionPanel.setVisibility(View.GONE);
				ViewUtil.editActive(editText);
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);  
			}
			
		}
	}

	/**
	 * Tapping the edit text unchecks the toggle, whose listener then closes the panel and brings
	 * the keyboard back.
	 */
	private class EditTextOnClickListener implements View.OnClickListener{

		public void onClick(View v) {
			expressionToggle.setChecked(false);
		}

	}
	
	private class ExpressionAdapter extends BaseAdapter{

		private Integer[] iconIds;
		private String[] names;
		private boolean isSmall;
		private int LENGTH_PER_PAGE;
		private int NUM_COLUMNS;
		private int deleteIconLength;
		
		public ExpressionAdapter(Integer[] iconIds, String[] names, boolean isSmall){
			this.iconIds = iconIds;
			this.names = names;
			this.isSmall = isSmall;
			
			// Small faces fill 14 cells plus a delete cell, 15 in all, three rows of five; big
			// expressions fill 8 cells in four columns with no delete cell.
			if (isSmall){
				LENGTH_PER_PAGE = 14;
				NUM_COLUMNS = 5;
				deleteIconLength = 1;
			}else{
				LENGTH_PER_PAGE = 8;
				NUM_COLUMNS = 4;
				deleteIconLength = 0;
			}
			
		}
		
		//最后一页容纳多余的图片
		public int getCount() {
			//如有多余图片，多加一页显示
			if (iconIds.length % LENGTH_PER_PAGE == 0){
				// With 30 icons and 14 per page, 30 / 14 is 2 with 2 left over, so a third page is
				// added; with 28 icons the count is exactly 2.
				return iconIds.length / LENGTH_PER_PAGE;
			}
			return iconIds.length / LENGTH_PER_PAGE + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}
		
		//获取对应页的所有图标的长度
		private int getItemsOnPage(int page){
			int ret;
			// Only the last page can be short: in the 30-icon example page 2 holds 30 % 14 = 2
			// icons, and every other page holds 14.
			if (page == getCount() - 1 && iconIds.length % LENGTH_PER_PAGE != 0){
				ret = iconIds.length % LENGTH_PER_PAGE;
			}else {
				ret = LENGTH_PER_PAGE;
			}
			return ret;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A page is built for every position, so a recycled view never keeps another page's
			// icons.
			View view = null;
			if (view == null){
				//获取对应页的图标数组，多的地方补齐
				Integer[] iconsOnPage = new Integer[getItemsOnPage(position) + deleteIconLength];
				for (int i=0; i<getItemsOnPage(position); i++){
					// Page p starts at p times the page size, so page 2 of small faces starts at
					// index 28.
					iconsOnPage[i] = iconIds[position * LENGTH_PER_PAGE + i];
				}
				
				if (deleteIconLength != 0){
					// The delete cell always sits last on a small-face page, however few faces
					// that page has, and its name is the sentinel the click listener checks for.
					iconsOnPage[iconsOnPage.length - 1] = R.drawable.page_icon_delete;
				}
				
				//获取对应页的名字数组
				String[] namesOnPage = new String[getItemsOnPage(position) + deleteIconLength];
				for (int i=0; i<getItemsOnPage(position); i++){
					namesOnPage[i] = names[position * LENGTH_PER_PAGE + i];
				}	
				if (deleteIconLength != 0){
					namesOnPage[namesOnPage.length - 1] = "icon for delete";
				}
				
				GridView gridView = new GridView(activity);
				gridView.setNumColumns(NUM_COLUMNS);
				gridView.setGravity(Gravity.CENTER);
				// Passing !isSmall picks the icon size: small faces get the smaller dimension, big
				// expressions the big one.
				gridView.setAdapter(new BigExpressionAdapter(iconsOnPage, !isSmall));
				gridView.setOnItemClickListener(new ExpressionItemClickListener(namesOnPage));
				
				view = gridView;
			}
			
			return view;
		}
	}
	
	/**
	 * Shows one square ImageView per icon id, sized by one of two dimension resources; it backs
	 * the recent grid as well as every expression page.
	 */
	private class BigExpressionAdapter extends BaseAdapter{

		private Integer[] iconIds;		
		private int iconSize;
		
		public BigExpressionAdapter(Integer[] iconIds, boolean isBig){
			this.iconIds = iconIds;		
			
			if (isBig){
				iconSize = activity.getResources().getDimensionPixelSize(R.dimen.big_expression_icon_size);
			}else{
				iconSize = activity.getResources().getDimensionPixelSize(R.dimen.file_expression_icon_size);
			}
		}
		
		public int getCount() {
			return iconIds.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is returned as it is; only a newly made cell receives the size and
			// the image for its position.
			View view = convertView;
			
			if (view == null){
				ImageView imageView = new ImageView(activity);
				imageView.setLayoutParams(new AbsListView.LayoutParams(iconSize, iconSize));
				imageView.setImageResource(iconIds[position]);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				
				view = imageView;
			}
			return view;
		}
	}
	

	/**
	 * Turns a tap at a grid position into an edit using the names array built for that same grid;
	 * recording is switched off for the recent grid so tapping there does not reorder the list it
	 * shows.
	 */
	private class ExpressionItemClickListener implements AdapterView.OnItemClickListener {

		private boolean recordRecent;
		private String[] names;

		public ExpressionItemClickListener(String[] names) {
			recordRecent = true;
			this.names = names;
		}

		public final void disableRecording() {
			recordRecent = false;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int cursor = editText.getSelectionStart();
			String expName = names[position];
			String text = editText.getText().toString();
			StringBuffer buffer = new StringBuffer(text);

			int index = 0;

			//点了回退
			if (expName.equals("icon for delete")) {
				if (cursor != 0) {
					int start = cursor - 1;
					int length = buffer.length();
					int reverseEnd = length - start - 1;

					// 清除表情名或字符
					if (buffer.charAt(start) == ']') {
						buffer.reverse();
						int pos = buffer.indexOf("[", reverseEnd);

						buffer.reverse();
						if (pos >= 0) {
							int expStart = length - pos - 1;
							String expression = buffer.substring(expStart, start + 1);

							// The run is removed whole only when it is a known face name;
							// otherwise index stays 0 and the fallback below removes only the ']'.
							if (Arrays.asList(faceNames)
									.contains(expression)) {
								buffer.delete(expStart, start + 1);
								index = -expression.length();
							}
						}
						if (index == 0) {
							buffer.deleteCharAt(start);
							index = -1;
						}
					} else {
						if (start < 0 || start >= buffer.length()) {

						} else {
							buffer.deleteCharAt(start);
							index = -1;
						}
					}

				}
			} 
			
			//点了表情
			else {
				
				//点击大表情
				if (ExpressionData.isBigExpressionName(expName)) {
					// Big expressions are never written into the text: the subclass handles them,
					// and the method returns before the edit text is rewritten.
					onExpressionClick(expName);
					
					//写入最近使用
					if (recordRecent) {
						// An existing name is moved to the front, so the size stays the same; a
						// new name first evicts the oldest entry, so the list stays at eight. For
						// example, tapping the fifth recent name moves it to the front and shifts
						// the first four down one place.
						if (recentExpressions.contains(expName))
						{
							recentExpressions.remove(expName);
						}
						else {
							recentExpressions.pollLast();
						}
						recentExpressions.push(expName);
						
						SharedPreferences.Editor editor = activity.getSharedPreferences("key_recent_expression", Context.MODE_PRIVATE).edit();
						StringBuffer sb = new StringBuffer();
						for (String name : recentExpressions) {
							sb.append(name);
							sb.append(";;;");
						}
						// Each name is followed by ";;;", the form init splits on; commit writes
						// synchronously before the grid is rebuilt.
						editor.putString("key_recent_expression", sb.toString()).commit();
						
						refreshBigGrid();
					}
					return;
				}
				
				//点击小表情或文字表情
				else {
					// The name goes in at the selection start, so selected text stays in place
					// after it.
					buffer.insert(cursor, expName);
					index = expName.length();
					
					//写入最近使用
					if (recordRecent) {
						if (recentExpressions.contains(expName))
						{
							recentExpressions.remove(expName);
						}
						else {
							recentExpressions.pollLast();
						}
						recentExpressions.push(expName);
						
						SharedPreferences.Editor editor = activity.getSharedPreferences("key_recent_expression", Context.MODE_PRIVATE).edit();
						StringBuffer sb = new StringBuffer();
						for (String name : recentExpressions) {
							sb.append(name);
							sb.append(";;;");
						}
						editor.putString("key_recent_expression", sb.toString()).commit();
						
						refreshBigGrid();
					}				
				}
			}
			
			// Text2Expression runs over the whole buffer, and the edit is applied only when its
			// result is under 250 characters; otherwise a toast says the text is too long and the
			// edit text stays unchanged. The cursor moves by index: inserting a 4-character name
			// at 3 puts it at 7, and deleting "[ok]" that ended at 6 puts it at 2.
			if (ExpressionData.Text2Expression(activity, buffer.toString()).length() < 250)
			{			
				editText.setText(ExpressionData.Text2Expression(activity, buffer.toString()));
				editText.setSelection(cursor + index);
			}else {
				Toast.makeText(activity, "文本超过指定长度", Toast.LENGTH_SHORT).show();
			}
			
		}

	}
	

	/**
	 * Rebuilds the recent grid from the current list, with recording disabled so taps there only
	 * insert or forward.
	 */
	final void refreshBigGrid(){
		bigExpressionGrid.setAdapter(new BigExpressionAdapter(getRecentIconIds(), true));
		ExpressionItemClickListener clickListener = new ExpressionItemClickListener(getRecentNames());
		clickListener.disableRecording();
		bigExpressionGrid.setOnItemClickListener(clickListener);
	}

	public abstract void onExpressionClick(String expName);
	
	public final EditText getEditText() {
		return editText;
	}
	
	/**
	 * The replacement gets the same click listener, so tapping it still closes the panel, and
	 * every later helper acts on this new field.
	 */
	public final void setEditText(EditText editText) {
		this.editText = editText;
		this.editText.setOnClickListener(new EditTextOnClickListener());
	}
	
}
