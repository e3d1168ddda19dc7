/*
 * Custom view that hands touch input, pen settings and drawing to a ScrawlBoard, and sizes itself
 * from the strokes' bounds through ScrawlUtils. Adding, restoring or measuring strokes sets
 * needsLayout. The next onDraw then builds a fit matrix from the measured size, the padding and
 * the board's content mode, passes it to the board, and with bit 0x1000 also calls bakeMatrix. Pen
 * width is given in density-independent units and multiplied by the display density, and saved
 * state divides it back out.
 */
package com.elnovex.epen.scrawl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.elnovex.eink.util.binxml.hand.HandLibrary;
import com.elnovex.epen.StrokesLibrary;
import com.elnovex.epen.StrokesRenderer;

/**
 * 提供笔记输入的控件。
 * <p>注意，此类未实现监听onClick(View).
 */
public class ScrawlView extends View implements Scrawl {
	/**
	 * Created in initView, which every constructor calls, so it is never null after construction.
	 */
	private ScrawlBoard board;
	
	public ScrawlView(Context context) {
		super(context);
		initView();
	}
	
	public ScrawlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
					
	public ScrawlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}
	
	/**
	 * density must be read before setPenWidth(2), since that call multiplies by it. Both libraries
	 * are installed before the board is created with input mode 3.
	 */
	private void initView() {
		Context context = getContext();

		StrokesLibrary.install(context);
		
		HandLibrary.install(context);
		int inputMode = 3;
		board = new ScrawlBoard(true, inputMode);
		
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		
		board.setHandPen(inputMode, ScrawlBoard.getDefaultHandPen(context));		
		
		setPenColor(Color.BLACK);
		setPenWidth(2);
	}
    
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		board.setSize(w, h);
	}
	
	/**
	 * Cleared by the first onDraw that recomputes the matrix; set again after measuring and
	 * whenever strokes are added or restored.
	 */
	private boolean needsLayout = true;//是否需要重新布局
	
	@Override
	@SuppressLint("DrawAllocation")
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 测量后的宽度。
		int measuredWidth;
		// 测量后的高度。
		int measuredHeight;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		RectF boundsOfRenderers = board.getBounds();
		int contentMode = board.getContentMode();

		// Default measuring applies when both sides are exact or there are no strokes; with no
		// strokes it returns early and leaves needsLayout unchanged.
		if ((heightMode == MeasureSpec.EXACTLY && widthMode == MeasureSpec.EXACTLY) 
				|| boundsOfRenderers.isEmpty()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
			if (boundsOfRenderers.isEmpty()) {
				return;
			}
		} else {
			final int paddingX = getPaddingLeft() + getPaddingRight();
			final int paddingY = getPaddingTop() + getPaddingBottom();
			measuredWidth = (int)ScrawlUtils.measureWidth(widthMeasureSpec, paddingX, boundsOfRenderers, contentMode);
			measuredHeight = (int)ScrawlUtils.measureHeight(heightMeasureSpec, paddingY, boundsOfRenderers, contentMode);			
			
			// When only the width is fixed and the content is wider, the height shrinks by the
			// same ratio: width EXACTLY 200, content 400, height 300 gives 150.
			if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
				float contentWidth = ScrawlUtils.getWidth(0, paddingX, boundsOfRenderers, contentMode);
				if (contentWidth > measuredWidth) {
					measuredHeight *= (float)measuredWidth / contentWidth;
				}
			} else if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
				float contentHeight = ScrawlUtils.getHeight(0, paddingY, boundsOfRenderers, contentMode);
				if (contentHeight > measuredHeight) {
					measuredWidth *= (float)measuredHeight / contentHeight;
				}
			} else if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY ) {
				// Bit 8 clear means one scale for both axes: measured 200x300 with content 400x300
				// gives scaleX 0.5, scaleY 1, so the view becomes 100x150.
				if ((contentMode & 8) == 0) {
					float scaleX = 1, scaleY = 1, scale = 1;
					
					float contentWidth = ScrawlUtils.getWidth(0, paddingX, boundsOfRenderers, contentMode);
					if (contentWidth > measuredWidth) {
						scaleX = (float)measuredWidth / contentWidth;
					}
					
					float contentHeight = ScrawlUtils.getHeight(0, paddingY, boundsOfRenderers, contentMode);
					if (contentHeight > measuredHeight) {
						scaleY = (float)measuredHeight / contentHeight;			
					}
					
					if (scaleY != 1 || scaleX != 1) {
						scale = scaleX > scaleY ? scaleY : scaleX;
						measuredWidth *= scale;
						measuredHeight *= scale;
					}
				}
			}
			
			setMeasuredDimension(measuredWidth, measuredHeight);	
		}
	
		// Any new size means the fit matrix must be rebuilt at the next draw.
		needsLayout = true;
	}

	private void setPenColor(int penColor) {
		board.setPenColor(penColor);
	}
	
	
	private float density;
	// 手写笔粗细。
	public final void setPenWidth(float penWidth) {		
		board.setStrokeWidth(density * penWidth);
	}
	
	/**
	 * 注明书写的事件的监听器。
	 * @param listener 监听器。
	 */
	public final void setHandwritingListener(Scrawl$HandwritingEventListener listener) {
		board.setHandwritingEventListener(listener);
	}
	
	/**
	 * 直接添加笔记。
	 * @param renderers 笔记
	 * @param bounds 笔记的边框
	 */ 
	public final void setStrokes(StrokesRenderer[] renderers, RectF bounds) {
		// The board gets the renderers and their bounds; needsLayout makes the next draw refit
		// them.
		board.addRenderers(renderers, bounds);
		needsLayout = true;
	}
	/**
	 * 清除手写视图。
	 */
	public final void clear() {
		board.clear();
		invalidate();
	}
	
	@Override
	public void dispose() {
		board.dispose();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (needsLayout) {
			if (needsLayout) {
				// Cleared first, so the matrix is computed once per layout change. A null result
				// leaves the board's current matrix as it is.
				needsLayout = false;
				
				int contentMode = board.getContentMode();
				RectF bounds = board.getBounds();
				Matrix matrix = ScrawlUtils.measure(getMeasuredWidth(), getMeasuredHeight(), 
						new Rect(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()),
						bounds, contentMode);
				if (matrix != null) {				
					board.setMatrix(matrix);	
					if ((contentMode & 0x1000) != 0) {
						board.bakeMatrix();
					}
				}
			}
		}
		board.draw(canvas);
	}
	
    @Override
    @SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch event goes to the board, and its result decides whether the event is
		// consumed.
		return board.onTouch(this, event);
	}
    
    @Override
    protected void dispatchRestoreInstanceState(SparseArray container) {
		super.dispatchRestoreInstanceState(container);
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
    	// state must be the SavedState made by onSaveInstanceState. Pen, content mode and strokes
    	// are restored, and needsLayout makes the next draw refit them.
    	ScrawlView$SavedState ss = (ScrawlView$SavedState)state;
    	
        super.onRestoreInstanceState(ss.getSuperState());

        // 恢复颜色。
        setPenColor(ss.color);
        setPenWidth(ss.penWidth);
        
        // 恢复缩放对策
        board.setContentMode(ss.flags);
        
        needsLayout = true;
        invalidate();
        
        // 恢复笔迹。
		StrokesRenderer[] strokes = ss.strokes;
		board.addRenderers(strokes);
		needsLayout = true;
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        ScrawlView$SavedState ss = new ScrawlView$SavedState(superState);

        ss.color = board.getColor();
        // Dividing by density lets setPenWidth's multiply on restore give back the same pixel
        // width, e.g. 4 px at density 2 is saved as 2.
        ss.penWidth = board.getStrokeWidth() / density;
        ss.strokes = board.getRenderers();
        ss.flags = board.getContentMode();
        return ss;
    }

	public final boolean isEmpty() {
		return board.isEmpty();
	}
	
	/**
	 * Clears the board's redraw flag; ScrawlUtils.load calls it after loading strokes into a view
	 * that was empty.
	 */
	public final void flushStrokes() {
		board.clearNeedsRedraw();
	}
	
}
