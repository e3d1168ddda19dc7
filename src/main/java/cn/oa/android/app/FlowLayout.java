/*
 * A ViewGroup that places children one after another along a main axis and starts a new row when a
 * child asks for one or would run past the available length. onMeasure does the work: it measures
 * each visible child, stores that child's position in its LayoutParams, and sizes the group.
 * onLayout only applies those stored positions, so it depends on a measure pass having run first.
 * Layout-wide spacing applies unless a child's LayoutParams override it, and a debug mode draws
 * the spacing and line breaks.
 */
package cn.oa.android.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewGroup that aligns its children in a horizontal or vertical flow.
 *
 */
public class FlowLayout extends ViewGroup {
	
	/**
	 * Gap after each child along the main axis, in pixels. A child's own horizontalSpace replaces
	 * it when set.
	 */
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	/**
	 * 0 flows children along the width and wraps downward. Any other value flows them along the
	 * height and wraps rightward.
	 */
	private int orientation = 0;
	private boolean debugDraw = false;
	
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams(){
		return new LayoutParams();
	}
	
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}
	
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	public FlowLayout(Context context) {
		super(context);
		this.readAttributes(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.readAttributes(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.readAttributes(context, attrs);
	}


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
    	int width = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingRight() - this.getPaddingLeft();
    	int height = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();
    	
    	int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
    	int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
    	
    	// After this branch, width and modeHeight both describe the main axis whatever their
    	// names: the height replaces width in vertical flow, and the width mode replaces
    	// modeHeight in horizontal flow.
    	if(this.orientation == 0){
    		modeHeight = modeWidth;
    	}else{
    		width = height;
    	}
    	
    	// originX runs along the main axis, and originY is where the current row starts on the
    	// cross axis. currentRowWidth is the row's cross size plus spacing, and currentRowHeight
    	// is the same size without it. At the end, totalHeight holds the main-axis extent and
    	// totalWidth the cross-axis extent.
    	int currentRowWidth = 0;
    	int currentRowHeight = 0;
    	int originX = 0;
    	int originY= 0;
    	int totalWidth = 0;
    	int totalHeight = 0;
    	
    	int count = this.getChildCount();
    	
    	for(int i = 0; i < count; i++){
    		View child = this.getChildAt(i);
    		if(child.getVisibility() != View.GONE){
    			LayoutParams lp = (LayoutParams)child.getLayoutParams();
    			
    			// Measure the child
    			int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, this.getPaddingLeft() + this.getPaddingRight(), lp.width);
    			// Children are measured against the group's own specs less padding, not against
    			// the room left on the current row.
    			int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, this.getPaddingTop() + this.getPaddingBottom(), lp.height);
    			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    			
    			// Only consider other spacing, if not overriden in layout
    			int hSpace = (lp.hasHorizontalSpace() ? lp.horizontalSpace : this.horizontalSpacing);
    			int vSpace = (lp.hasVerticalSpace() ? lp.verticalSpace : this.verticalSpacing);
    			
    			// Get the size of the child
    			int mainDimensionChild = 0;
    			int secondaryDimensonChild = 0;
    			int childWidth = child.getMeasuredWidth();
    			int childHeight = child.getMeasuredHeight();
    			if(this.orientation == 0){
    				mainDimensionChild = childWidth;
    				secondaryDimensonChild = childHeight;
    			}else{
    				mainDimensionChild = childHeight;
    				secondaryDimensonChild = childWidth;
    				// Spacings swap in vertical flow so that hSpace is always the gap along the
    				// main axis and vSpace the gap between rows.
    				int tmpHSpace = hSpace;
    				hSpace = vSpace;
    				vSpace = tmpHSpace;
    			}
    			
    			// End of the child along the main axis, without spacing
    			int childEnd = originX + mainDimensionChild;
    			originX = childEnd + hSpace;
    			
    			// Fit is tested on the child's end without its trailing gap, and the test is
    			// skipped when the main axis is unspecified, so only newLine breaks rows then.
    			// Example, horizontal flow with room 200, gap 10 and widths 80, 80, 50: the ends
    			// are 80, then 170, then 230. The third end passes 200, so that child starts a new
    			// row at 0.
    			boolean forceNewRow = lp.newLine || (modeHeight != MeasureSpec.UNSPECIFIED && childEnd > width);
    			
    			if(forceNewRow){
    				// If requested or it won't fit on the row
    				originX = mainDimensionChild;
    				originX += hSpace;
    				childEnd = mainDimensionChild;
    				currentRowHeight = 0;
    				// Move onto a new row
    				originY += currentRowWidth;
    				currentRowWidth = 0;
    			}
    			
    			currentRowWidth = Math.max(currentRowWidth, secondaryDimensonChild + vSpace);
    			currentRowHeight = Math.max(currentRowHeight, secondaryDimensonChild);
    			
    			int x = 0;
    			int y= 0;
    			if(this.orientation == 0){
    				// childEnd minus the child's length is where the child starts on the main
    				// axis. In vertical flow, x and y swap roles.
    				x = this.getPaddingLeft() + (childEnd - mainDimensionChild);
    				y = this.getPaddingTop() + originY;
    			}else{
    				x = this.getPaddingLeft() + originY;
    				y = this.getPaddingTop() + (childEnd - childHeight);
    			}
    			
    			lp.setPosition(x, y);
    			
    			// Update the width or height depending on orientation
    			totalHeight = Math.max(totalHeight, childEnd);
    			// The cross extent is the current row's start plus its largest child, leaving out
    			// the last gap. In the example above this gives 35 + 30 = 65, and the main extent
    			// is 170.
    			totalWidth = originY + currentRowHeight;
    		}
    	}
    	
    	if(this.orientation == 0){
    		// Padding follows the axes: in horizontal flow totalWidth is the vertical size, so it
    		// takes top and bottom padding.
    		totalWidth += this.getPaddingBottom() + this.getPaddingTop();
    		totalHeight += this.getPaddingLeft() + this.getPaddingRight();
    		
    	}else{
    		totalWidth += this.getPaddingLeft() + this.getPaddingRight();
    		totalHeight += this.getPaddingBottom() + this.getPaddingTop();
    	}
    	
    	if(this.orientation == 0){
    		// Horizontal flow turns the main extent into the width and the cross extent into the
    		// height, and vertical flow passes them straight through.
    		this.setMeasuredDimension(
    				resolveSize(totalHeight, widthMeasureSpec),
    				resolveSize(totalWidth, heightMeasureSpec));
    	}else{
    		this.setMeasuredDimension(
    				resolveSize(totalWidth, widthMeasureSpec),
    				resolveSize(totalHeight, heightMeasureSpec));
    	}
    	
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	int count = this.getChildCount();
    	for(int i = 0; i < count; i++){
    		View child = getChildAt(i);
    		LayoutParams lp = (LayoutParams)child.getLayoutParams();
    		child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
    	}
    }
    
    @Override
    protected boolean drawChild (Canvas canvas, View child, long drawingTime){
    	boolean more = super.drawChild(canvas, child, drawingTime);
    	// Yellow arrows show a child's own gap, and green ones show the layout-wide gap when the
    	// child has none. A red tick marks a child with newLine set.
    	if(this.debugDraw){	
    		Paint blue = createPaint(Color.YELLOW);
    		Paint green = createPaint(Color.GREEN);
    		Paint red = createPaint(Color.RED);
    		
    		LayoutParams lp = (LayoutParams)child.getLayoutParams();
    		
    		if(lp.horizontalSpace > 0){
    			float x = child.getRight();
    			float y = child.getTop() + (child.getHeight() / 2.0f);
    			canvas.drawLine(x, y, x + lp.horizontalSpace, y, blue);
    			canvas.drawLine(x + lp.horizontalSpace - 4.0f, y - 4.0f, x + lp.horizontalSpace, y, blue);
    			canvas.drawLine(x + lp.horizontalSpace - 4.0f, y + 4.0f, x + lp.horizontalSpace, y, blue);
    		}else if(this.horizontalSpacing > 0){
    			float x = child.getRight();
    			float y = child.getTop() + (child.getHeight() / 2.0f);
    			canvas.drawLine(x, y, x + this.horizontalSpacing, y, green);
    			canvas.drawLine(x + this.horizontalSpacing - 4.0f, y - 4.0f, x + this.horizontalSpacing, y, green);
    			canvas.drawLine(x + this.horizontalSpacing - 4.0f, y + 4.0f, x + this.horizontalSpacing, y, green);
    		}
    		
    		if(lp.verticalSpace > 0){
    			float x = child.getLeft() + (child.getWidth() / 2.0f);
    			float y = child.getBottom();
    			canvas.drawLine(x, y, x, y + lp.verticalSpace, blue);
    			canvas.drawLine(x - 4.0f, y + lp.verticalSpace - 4.0f, x, y + lp.verticalSpace, blue);
    			canvas.drawLine(x + 4.0f, y + lp.verticalSpace - 4.0f, x, y + lp.verticalSpace, blue);
    		}else if(this.verticalSpacing > 0){
    			float x = child.getLeft() + (child.getWidth() / 2.0f);
    			float y = child.getBottom();
    			canvas.drawLine(x, y, x, y + this.verticalSpacing, green);
    			canvas.drawLine(x - 4.0f, y + this.verticalSpacing - 4.0f, x, y + this.verticalSpacing, green);
    			canvas.drawLine(x + 4.0f, y + this.verticalSpacing - 4.0f, x, y + this.verticalSpacing, green);
    		}
    		
    		if(lp.newLine){
    			if(this.orientation == 0){
    				float x = child.getLeft();
    				float y = child.getTop() + (child.getHeight() / 2.0f);
    				canvas.drawLine(x, y - 6.0f, x, y + 6.0f, red);
    			}else{
    				float x = child.getLeft() + (child.getWidth() / 2.0f);
    				float y = child.getTop();
    				canvas.drawLine(x - 6.0f, y, x + 6.0f, y, red);
    			}
    		}
    	}
    	return more;
    }
	

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p){
		// Returning false for other types makes the framework convert them through
		// generateLayoutParams(p), so the casts to LayoutParams hold.
		return p instanceof LayoutParams;
	}
	
	private void readAttributes(Context context, AttributeSet attributeSet){
		// Indexes 0 to 3 of this styleable are read as horizontal spacing, vertical spacing,
		// orientation and the debug flag. recycle runs even if a read throws.
		TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.attrSet5);
		try{
			this.horizontalSpacing = a.getDimensionPixelSize(0, 0);
			this.verticalSpacing = a.getDimensionPixelSize(1, 0);
			this.orientation = a.getInteger(2, 0);
			this.debugDraw = a.getBoolean(3, false);
		}finally{
			a.recycle();
		}
	}
		
	public static class LayoutParams extends ViewGroup.LayoutParams {
		/**
		 * -1 marks a spacing as unset, so the layout-wide value is used instead.
		 */
		private static int NOT_SET = -1;
		int horizontalSpace = NOT_SET;
		int verticalSpace = NOT_SET;
		int x;
		int y;
		boolean newLine = false;
		
		public LayoutParams(){
			super(WRAP_CONTENT, WRAP_CONTENT);
		}
		
		public LayoutParams(Context context, AttributeSet attrs){
			super(context, attrs);
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.attrSet6);
			try{
				horizontalSpace = a.getDimensionPixelSize(1, NOT_SET);
				verticalSpace = a.getDimensionPixelSize(2, NOT_SET);
				newLine = a.getBoolean(0, false);
			}finally{
				a.recycle();
			}
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			// Only width and height come from the source; spacing stays unset and newLine stays
			// false.
			super(source);
		}
		
		public final boolean hasHorizontalSpace(){
			return (horizontalSpace != NOT_SET);
		}
		
		public final boolean hasVerticalSpace(){
			return (verticalSpace != NOT_SET);
		}
		
		public final void setPosition(int x, int y){
			this.x = x;
			this.y = y;
		}
			
	}

	private static Paint createPaint(int colour){
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(colour);
		paint.setStrokeWidth(2.0f);
		return paint;		
	}
}
