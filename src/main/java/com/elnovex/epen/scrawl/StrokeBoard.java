/*
 * Touch listener that turns down, move and up events into points in a StrokesFactory and redraws
 * only the area the stroke touched. Down starts a stroke and sets drawing. Moves add points and
 * invalidate their dirty bounds. Up or cancel adds the last points, notifies the result listener
 * and onStrokeUpdated, then clears the factory and resets drawing and the dirty rectangle. In
 * realtime mode each update also calls onStrokeFinished, and subclasses filter events through
 * accepts.
 */
package com.elnovex.epen.scrawl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.elnovex.epen.StrokesFactory;
import com.elnovex.util.Clearable;


/**
 * 阅读指导:
 * <ol>
 * <li>处理了基本的ACTION_UP,ACTION_DOWN,ACTION_MOVE事件
 * <li>开放了改事件的接口,以处理实际效果
 * </ol>
 */

public class StrokeBoard implements View.OnTouchListener, Clearable {

	/**
	 * 获取当前笔的颜色
	 * @return the color
	 */
	public final int getColor() {
		return factory.getColor();
	}
	/**
	 * 设置画笔的颜色
	 * @param pen_color
	 */
    public final void setPenColor(int pen_color) {
        factory.setColor(pen_color);
    }

    public final void setPenWidth(float pen_width) {
        factory.setWidth(pen_width);
    }

    // 笔头的mode
    private int inputMode = 0;
    private Bitmap handPen;
    
    public void setInputMode(int inputMode) {
    	this.inputMode = inputMode;
    }
    
    public void setHandPen(int inputMode, Bitmap pen) {
    	handPen = pen;
    	setInputMode(inputMode);
    }
    
    public final Paint getPaint() {
		return factory.getPaint();
	}
    
    //暂停绘制.
    private boolean paused = false;
    /**
     * While paused, draw skips the factory even during a stroke.
     */
    public final void setPaused(boolean paused) {
    	this.paused = paused;
    }
    
    //用于保存strokes的数据.
    protected final StrokesFactory factory = new StrokesFactory();
    //脏的空间局域
    protected final Rect dirtyRect = new Rect();
    private StrokeBoard$OnResultListener resultListener;
    
    /**
     * Reused buffer that factory.getDirtyRect fills on each update.
     */
    private final RectF strokeBounds = new RectF();
    
    //保存最后一次的两个坐标.
    private float lastX;
    /**
     * Last accepted point; squaredDistance measures from it when pen tip 2 picks one sample per
     * event.
     */
    private float lastY;
         
    
    private boolean realtime = false;
    /**
     * True from ACTION_DOWN until up or cancel; moves are ignored while it is false.
     */
    private boolean drawing = false;

	/**
	 * 使用实时笔迹。
	 * @param realtime 如果是true, 笔迹每次更新都会触发{@linkplain #onStrokeFinished 笔迹完成事件}. 
	 */
	public final void setRealtime(boolean realtime) {
		this.realtime = realtime;
	}
	
	public final boolean isRealtime() {
		return realtime;
	}
	
	/**
	 * 清理缓存，重置{@linkplain #factory factory}。
	 */
	@Override
	public void clear() {
		factory.reset();
	}
	
	/**
	 * 绘制当前笔迹。
	 * @param canvas
	 */
	public void draw(Canvas canvas) {
		//如果暂停了,就不绘制
		if (drawing && !paused) {
			factory.draw(canvas);
		}
	}

	/**
	 * touch事件
	 * @param v the view the touch event has been dispatched to
	 * @param event the MotionEvent object containing full information about the event
	 * @return 如果返回true,就是處理了該事件
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		// Rejected events return false and are left unconsumed.
		if (!accepts(event)) {
			return false;
		}

		// getAction is compared whole, so pointer-down and pointer-up actions of extra fingers
		// match no case and return false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return beginStroke(v, event);
		case MotionEvent.ACTION_MOVE:
			return continueStroke(v, event);	
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (drawing){
				// 补上本事件中的最后几个点。
				continueStroke(v, event);
			}

			// Only a non-empty stroke is reported. onStrokeUpdated receives the live factory, not
			// a copy, and clear follows at once, so overrides must use it before returning.
			if(!factory.isEmpty2()){	
				if (resultListener != null) {
					factory.createRenderer();
					resultListener.onResult();					
				}
				
				StrokesFactory delta = factory;
				onStrokeUpdated(v,delta);				
				factory.clear();
				//重绘
				v.invalidate(dirtyRect);
				
			}
			//执行完了,变回去.
			drawing = false;
			// Reset so the next stroke's redraw area starts fresh.
			dirtyRect.setEmpty();
			return true;
		}
		return false;
	}
	
	
	/**
	 * 重写该方法，过滤触摸位置或者手型。
	 */
	protected boolean accepts(MotionEvent event) {
		return true;
	}
	
	// 将RectF(float)的坐标位置以整型形式，绘制到dirty里面.
	protected final void invalidateRect(View v, RectF strokeBounds) {
		if (null == v || strokeBounds.isEmpty()) {
			return;
		}
		
		/**
		 * 传的rect,的数据类型是RectF.要注意
		 * 所以搞了一堆float型强制转换成integer
		 */
		int l = (int)strokeBounds.left;
		int t = (int)strokeBounds.top;
		int r = (int)strokeBounds.right + 1;
		int b = (int)strokeBounds.bottom + 1;
		dirtyRect.union(l, t, r, b);
		//仅仅重绘一个局域范围
		v.invalidate(l, t, r, b);
		//通知子类区域变化
		onRegionChanged(l, t, r, b);
	}

	/**
	 * 改变边框。
	 */
    protected void onRegionChanged(int l, int t, int r, int b) {
    }

    /**
     * 开始笔迹.
     */
	protected boolean beginStroke(View v, MotionEvent event) {
		// In mode 3 the first pointer's tool picks the tip: a finger gets the default tip and any
		// other tool gets tip 0; other modes keep the current tip.
		if (inputMode == 3) {
			// 按触摸工具类型选择笔端
			if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
				factory.setPentipDefault();
				
			}else{
				factory.setPentip(0);
			}
		}
		
		lastX = event.getX();
		lastY = event.getY();
		factory.moveTo(lastX, lastY, event.getPressure(), event.getEventTime());
		
		// 如果是实时笔迹，则执行笔迹完成方法。
		if (realtime) {
			finishStroke(v, event);
		}
		drawing = true;
		// Replaces the previous stroke's area with a one-pixel rect at the down point.
		dirtyRect.set((int)lastX, (int)lastY,(int)lastX+1, (int)lastY+1);

		invalidateRect(v, factory.getDirtyRect(strokeBounds));
		
		return true;
	}

	/**
	 * 继续笔迹.
	 * @param v
	 * @param event
	 * @return true,不然返回就是转发了.
	 */	
	protected boolean continueStroke(View v, MotionEvent event) {
		// Moves arriving before ACTION_DOWN add nothing but are still consumed.
		if(drawing){
			
			// Pen tip 2 adds one point per event: whichever of the current and batched samples
			// lies farthest from the last point. Last (0,0), historical (3,4) gives 25 and current
			// (1,1) gives 2, so (3,4) is added with its own pressure and time. Ties keep the
			// current sample.
			if (factory.getPentip() == 2) {

				float lx=event.getX(), ly=event.getY(), lp=event.getPressure();
				long lt=event.getEventTime();				
				int hs=event.getHistorySize();
				float dlen;
				
				// 取离上一点最远的点
				float pdlen = squaredDistance(lx, ly);
				for (int i = 0; i < hs; ++i) {

					if ((dlen=squaredDistance(event.getHistoricalX(i),event.getHistoricalY(i))) > pdlen) {
						pdlen = dlen;
						lx=event.getHistoricalX(i);
						ly=event.getHistoricalY(i);
						lp=event.getHistoricalPressure(i);
						lt=event.getHistoricalEventTime(i);
					}
				}

				lastX = lx;
				lastY = ly;
				factory.lineTo(lastX, lastY, lp, lt);
				if (realtime) {
					finishStroke(v, event);
				}

			} else {
				// Other tips add every batched sample in time order, then the current one, so no
				// samples are dropped.
				int hs = event.getHistorySize();				
				for(int i=0;i<hs;++i){//历史迹					
					factory.lineTo(event.getHistoricalX(i), event.getHistoricalY(i),
							event.getHistoricalPressure(i), event.getHistoricalEventTime(i));
				}
				factory.lineTo(event.getX(), event.getY(), event.getPressure(), event.getEventTime());
				if (realtime) {
					finishStroke(v, event);
				}
			}
			// 重绘笔迹所在区域。
			invalidateRect(v, factory.getDirtyRect(strokeBounds));
		}
		return true;
	}

	// 结束当前笔迹的绘制状态。
	protected final void stopDrawing() {
		drawing = false;
	}
	
	protected final boolean isDrawing() {
		return drawing;
	}
	
	/**
	 * A renderer is built only when a result listener exists, but onStrokeFinished always runs
	 * with the live factory.
	 */
	private void finishStroke(View v, MotionEvent event) {
		if (resultListener != null) {
			factory.createRenderer();
			resultListener.onResult();
		}
		onStrokeFinished(v, event, factory);
	}
	/**
	 * 实时模式下笔迹每次更新时调用，子类可重写。
	 * @param v the view the touch event has been sent to.
	 * @param event 当前的触摸事件。
	 * @param factory 包含了当前的笔迹点。
	 */
	protected void onStrokeFinished(View v, MotionEvent event, StrokesFactory factory) {
	}
	
	// 一条笔迹结束时调用。
	protected void onStrokeUpdated(View v, StrokesFactory delta){	
	}
	/**
	 * 计算两点 (lastX,lastY) (x2,y2) 差值的平方。
	 * @param x2 横坐标
	 * @param y2 纵坐标
	 */
	private float squaredDistance(float x2, float y2) {
		// Squared distance avoids a square root; it is used only for comparison, e.g. (0,0) to
		// (3,4) gives 25.
		float dx = x2 - lastX;
		float dy = y2 - lastY;
		return dx * dx + dy * dy;
	}
	
}
