/*
 * Static helpers that build stroke renderers from bytes, merge their outline bounds, size a view
 * from those bounds and its padding under Android measure specs, and build a Matrix that shifts
 * and shrinks strokes to fit inside the padded view. Bits of contentMode steer every step. Bit 1
 * moves content onto the padding corner. Bits 2 and 4 allow horizontal and vertical shrinking. Bit
 * 8 lets the two axes scale separately. In setContentMode, 0x1000 writes the matrix into the
 * strokes. ScrawlView calls measure during drawing, and setContentMode calls it here.
 */
package com.elnovex.epen.scrawl;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.elnovex.eink.builder.dom.SimpleStrokesBuilder;
import com.elnovex.epen.StrokesRenderer;

/** 
 * 提供一些常用工具。
 */
public final class ScrawlUtils {
	private ScrawlUtils() {
	}

	/**
	 * Returns null rather than an empty array when files is null or empty, and then bounds is not
	 * passed to the builder at all.
	 */
	public static StrokesRenderer[] load(byte[] files, RectF bounds) {
		StrokesRenderer[] renderers = null;
		if (null != files && files.length > 0) {
			renderers = new SimpleStrokesBuilder().buildRenderers(files, bounds);
		}
		return renderers;
	}
	
	/**
	 * isEmpty is read before the strokes are added, so flushStrokes runs only when the view held
	 * no strokes beforehand.
	 */
	public static void load(ScrawlView view, byte[] files) {
		RectF boundsOfRenderers = new RectF();
		boolean empty = view.isEmpty();
		view.setStrokes(load(files, boundsOfRenderers), boundsOfRenderers);
		if (empty) {
			view.flushStrokes();
		}
	}
	

	/**
	 * Clears a given bounds, or creates one when null, then unions each renderer's outline box
	 * into it, reusing tmp for every renderer; renderers must be non-null, and an empty array
	 * yields an empty rect.
	 */
	public static RectF computeBounds(StrokesRenderer[] renderers, RectF bounds) {
		if (bounds == null) {
			bounds = new RectF();
		} else {
			bounds.setEmpty();
		}
		RectF tmp = new RectF();
		
		for (StrokesRenderer renderer: renderers) {
			renderer.getOutline().computeBounds(tmp, false);
			bounds.union(tmp);
		}
		return bounds;
	}
	
	/**
	 * paddingWidth is the total horizontal padding. If bit 1 is set, or the content starts inside
	 * the padding, the width is the bounds width plus that padding; otherwise content keeps its
	 * place and its right edge is used. Example: bounds 10..110 with padding 20 gives 20>10, so
	 * 100+20=120; with padding 4 it gives 110. A maxWidth of 0 or less means no cap.
	 */
	public static float getWidth(int maxWidth, int paddingWidth, RectF boundsOfRenderers, int contentMode) {
		float contentWidth;
		
		if ((contentMode & 1) != 0 
				|| paddingWidth > boundsOfRenderers.left) {
			contentWidth = boundsOfRenderers.width() + paddingWidth;
		} else {
			contentWidth = boundsOfRenderers.right;
		}
		
		if (maxWidth > 0 && contentWidth > maxWidth) {
			contentWidth = maxWidth;
		}
		return contentWidth;
	}
	
	/**
	 * Vertical twin of getWidth, using top, bottom and height; maxHeight of 0 or less disables the
	 * cap.
	 */
	public static float getHeight(int maxHeight, int paddingHeight, RectF boundsOfRenderers, int contentMode) {
		float contentHeight;
		if ((contentMode & 1) != 0 
				|| paddingHeight > boundsOfRenderers.top) {
			contentHeight = boundsOfRenderers.height() + paddingHeight;
		} else {
			contentHeight = boundsOfRenderers.bottom;
		}
		if (maxHeight > 0 && contentHeight > maxHeight) {
			contentHeight = maxHeight;
		}
		return contentHeight;
	}
	
	/**
	 * Passing 0 as maxWidth turns off getWidth's own cap, so the spec size is the only limit; e.g.
	 * content 300 under AT_MOST 200 measures 200.
	 */
	public static float measureWidth(int widthMeasureSpec, 
			int paddingWidth, 
			RectF boundsOfRenderers, int contentMode) {
		
		float measuredWidth;
		
		// EXACTLY uses the spec size; UNSPECIFIED returns the uncapped content width and AT_MOST
		// caps it at the spec size.
		switch (View.MeasureSpec.getMode(widthMeasureSpec)) {
		case View.MeasureSpec.UNSPECIFIED:
			measuredWidth = getWidth(0, paddingWidth, boundsOfRenderers, contentMode);		
			break;
			
		case View.MeasureSpec.AT_MOST:
			measuredWidth = Math.min(getWidth(0, paddingWidth, boundsOfRenderers, contentMode), View.MeasureSpec.getSize(widthMeasureSpec));
			break;
			
		default:
			measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			break;		
		}
		
		return measuredWidth;
	}
	
	/**
	 * Same three cases as measureWidth, applied to height through getHeight.
	 */
	public static float measureHeight(int heightMeasureSpec, 
			int paddingHeight, 
			RectF boundsOfRenderers,
			int contentMode) {

		float measuredHeight;
		
		switch (View.MeasureSpec.getMode(heightMeasureSpec)) {
		case View.MeasureSpec.UNSPECIFIED:
			measuredHeight = getHeight(0, paddingHeight, boundsOfRenderers, contentMode);
			break;
			
		case View.MeasureSpec.AT_MOST:
			measuredHeight = Math.min(getHeight(0, paddingHeight, boundsOfRenderers, contentMode), View.MeasureSpec.getSize(heightMeasureSpec));
			break;
			
		default:
			measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
			break;		
		}
		
		return measuredHeight;
	}
	
	/**
	 * Returns null when flag is 0, the bounds are empty, or no shift or scale is needed. A null
	 * padding counts as zero on every side.
	 */
	public static Matrix measure(
			int viewWidth, int viewHeight,
			Rect padding, 
			RectF boundsOfRenderers,
			int flag) {

		if (flag == 0 || boundsOfRenderers.isEmpty()) {
			return null;
		}
		
		final int paddingLeft = (padding == null ? 0 : padding.left);
		final int paddingTop = (padding == null ? 0 : padding.top);
		final int paddingRight = (padding == null ? 0 : padding.right);
		final int paddingBottom = (padding == null ? 0 : padding.bottom);

		// 水平和垂直变化量。
		float dx = 0, dy = 0;
				
		// 水平缩放
		float sx = 1;
		// 垂直缩放
		float sy = 1;
		
		// 缩放中心的横坐标
		float px = paddingLeft;
		// 缩放中心的纵坐标
		float py = paddingTop;
		// With bit 1 the content's top-left goes exactly onto the padding corner, even if that
		// means moving left or up; otherwise content is only pushed right or down out of the
		// padding, never pulled back.
		if ((flag & 1) != 0) {
			dx = paddingLeft - boundsOfRenderers.left;
			dy = paddingTop - boundsOfRenderers.top;
		} else {
			if (paddingLeft > boundsOfRenderers.left) {
				dx = paddingLeft - boundsOfRenderers.left;
			}			
			if (paddingTop > boundsOfRenderers.top) {
				dy = paddingTop - boundsOfRenderers.top;
			}
		}
		
		// 尽可能地放入。
		if ((flag & 2) != 0
				&& viewWidth > 0) {
			// Without bit 1 the width to fit runs from the left padding to the content's right
			// edge. Example with bit 1: viewWidth 200, padding 10 each side, bounds 0..380 gives
			// 10+380+10=400>200, so sx=180/380≈0.47.
			float contentWidth = boundsOfRenderers.width();
			if ((flag & 1) == 0 
					&& paddingLeft < boundsOfRenderers.left) {
				contentWidth = boundsOfRenderers.right - paddingLeft;
			}

			if (paddingLeft + contentWidth + paddingRight > viewWidth) {
				sx = (float)(viewWidth - paddingLeft - paddingRight) / contentWidth;				
				px = paddingLeft;
			}
		}
		
		if ((flag & 4) != 0
				&& viewHeight > 0) {
			// Same fitting rule vertically under bit 4, using the top padding and the bottom edge.
			float contentHeight = boundsOfRenderers.height();
			if ((flag & 1) == 0 
					&& paddingTop < boundsOfRenderers.top) {
				contentHeight = boundsOfRenderers.bottom - paddingTop;
			}

			if (paddingTop + contentHeight + paddingBottom > viewHeight) {
				sy = (float)(viewHeight - paddingTop - paddingBottom) / contentHeight;				
				py = paddingTop;
			}			
		}
		
		// preTranslate makes the shift happen before the scale, and the scale pivots on the
		// padding corner, so a point moved onto that corner stays there. Without bit 8 the smaller
		// factor is used on both axes to keep proportions: sx 0.5 and sy 0.8 give 0.5 for both.
		if (dx != 0 || dy != 0 || sx != 1 || sy != 1) {
			Matrix matrix = new Matrix();
			
			if ((flag & 8) != 0) {				
				matrix.setScale(sx, sy, px, py);
			} else {
				float s = (sx > sy ? sy : sx);
				matrix.setScale(s, s, px, py);
			}
			matrix.preTranslate(dx, dy);
			return matrix;
		}
		return null;
	}

	// 预处理内容的显示样式
	public static Matrix setContentMode(
			StrokesRenderer[] renderers, 
			RectF maxBounds,
			int viewWidth, 
			int viewHeight,
			Rect padding, 
			int contentMode) {
		Matrix matrix = null;
		
		// renderers must be non-null. The bounds are cut to maxBounds when one is given, then
		// widened to whole pixels by truncating left and top and truncating plus one on right and
		// bottom, e.g. 10.7..50.2 becomes 10..51.
		RectF boundsOfRenderers = ScrawlUtils.computeBounds(renderers, null);
		if (!boundsOfRenderers.isEmpty()) {

			if (maxBounds != null && !maxBounds.isEmpty()) {
				boundsOfRenderers.intersect(maxBounds);
			}
			
			// 将边框取整。
			boundsOfRenderers.left = (int)boundsOfRenderers.left;
			boundsOfRenderers.top = (int)boundsOfRenderers.top;
			boundsOfRenderers.right = (int)boundsOfRenderers.right + 1;
			boundsOfRenderers.bottom = (int)boundsOfRenderers.bottom + 1;
			Matrix transform = ScrawlUtils.measure(viewWidth, viewHeight, padding, 
							boundsOfRenderers, contentMode);
			// Without 0x1000, or when no transform is needed, the matrix (possibly null) is
			// returned for the caller to apply at draw time.
			if (transform != null && (contentMode & 0x1000) != 0) {
				// 直接变换笔迹，不再返回矩阵。
				ScrawlUtils.applyTransform(renderers, transform);
			} else {
				matrix = transform;
			}
		}
		return matrix;
	}
	
	/**
	 * Transforms every renderer's strokes in place with the same matrix; renderers must be
	 * non-null.
	 */
	public static void applyTransform(StrokesRenderer[] renderers, Matrix matrix) {
		for (StrokesRenderer renderer: renderers) {
			renderer.getStrokes().transform(matrix);
		}
	}
}
